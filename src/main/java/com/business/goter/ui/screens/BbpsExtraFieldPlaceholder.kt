package com.business.goter.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Placeholder of the extra (second input) field.
internal class BbpsExtraFieldPlaceholder(
    private val extraLabel: String,
) {
    @Composable
    operator fun invoke() {
        // The placeholder repeats the field's label.
        Text(extraLabel)
    }
}
