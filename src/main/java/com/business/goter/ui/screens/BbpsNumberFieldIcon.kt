package com.business.goter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Leading icon of the consumer-number field.
internal class BbpsNumberFieldIcon(
    private val primary: Color,
) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Person, null, tint = primary)
    }
}
