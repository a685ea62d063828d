/*
 * Draws an icon button that flips the shared show flag, which the password and confirm fields read
 * to choose masked or plain text.
 */
package com.business.goter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class RegisterPasswordToggle(
    private val show: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { show.value = !show.value }
        ) {
            Icon(
                imageVector = if (show.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = null,
                tint = Color(0xFFA0AAB8)
            )
        }
    }
}
