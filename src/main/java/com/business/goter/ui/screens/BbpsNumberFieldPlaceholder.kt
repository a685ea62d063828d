package com.business.goter.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Placeholder of the consumer-number field.
internal class BbpsNumberFieldPlaceholder(
    private val numLabel: String,
) {
    @Composable
    operator fun invoke() {
        Text(numLabel)
    }
}
