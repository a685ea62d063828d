/*
 * Renders the mobile-number input and cleans each edit before storing it in the shared state.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

internal class RegisterMobileField(
    private val mobile: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Pasting "+91 98-76" stores "919876". Digits past the tenth are dropped from the end, so
        // the counter never shows more than 10/10.
        RegBasicField(
            mobile.value,
            { text: String ->
                // keep digits only, at most 10 of them
                mobile.value = text.filter { it.isDigit() }.take(10)
            },
            "10-digit mobile",
            KeyboardType.Phone,
            imeAction = ImeAction.Next
        )
    }
}
