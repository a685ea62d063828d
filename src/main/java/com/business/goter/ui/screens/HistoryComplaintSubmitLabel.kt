/*
 * Chooses what a submit button shows from a shared busy flag: a small white progress spinner while
 * the flag is true, otherwise a bold label.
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

// Submit button content: a spinner while busy, otherwise the label.
internal class HistoryComplaintSubmitLabel(
    private val busy: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading busy.value during composition subscribes this content to the state, so flipping
        // the flag elsewhere recomposes it and swaps spinner and label.
        if (busy.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text(text = "Submit", fontWeight = FontWeight.Bold)
        }
    }
}
