/*
 * Shows the content of the DTH-info button: a small spinner while the loading flag is true,
 * otherwise a search icon, a gap and the label text. The flag is read from a MutableState, so
 * Compose redraws this content whenever the flag changes.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RechargeDthInfoButtonContent(
    private val dthLoadingState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading the value during composition subscribes this content to changes of the flag.
        if (dthLoadingState.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            // Keeps 6 dp between the icon and the label.
            Spacer(Modifier.width(6.dp))
            Text("Get DTH info")
        }
    }
}
