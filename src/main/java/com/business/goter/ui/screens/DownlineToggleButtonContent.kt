/*
 * Draws the activate or deactivate button label from the busy flag and the member captured at
 * construction. The spinner replaces the text for as long as the toggle request keeps busy true.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.business.goter.data.Member

// Content of the activate/deactivate button: a spinner while busy, otherwise the label.
internal class DownlineToggleButtonContent(
    private val m: Member,
    private val busy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The spinner matches the create button's size and white color, so both dialogs look the
        // same while busy.
        if (busy.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // The text comes from the m snapshot passed in, not from the patched list. A member
            // with active true shows Deactivate until this content is rebuilt with an updated
            // member.
            Text(
                text = if (m.active) "Deactivate" else "Activate",
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
