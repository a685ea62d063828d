/*
 * Shows a fixed test-mode hint in the colour given at construction.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Hint text telling the user which code to enter in test mode. */
internal class OtpTestModeHint(private val primary: Color) {
    /**
     * The hint has no condition of its own, so each call emits the same text.
     */
    @Composable
    operator fun invoke() {
        // The padding applies to the text itself, so the hint keeps this spacing wherever it is
        // placed.
        Text("Test mode — use 123456", modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
