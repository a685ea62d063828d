/*
 * Renders the email input, bound to a shared string state.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

internal class RegisterEmailField(
    private val email: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        RegBasicField(
            email.value,
            { it: String -> email.value = it.trim() },
            "you@example.com",
            KeyboardType.Email,
            imeAction = ImeAction.Next
        )
    }
}
