/*
 * Renders the confirm-password input, which reads and writes the shared confirm state and hides
 * its text unless the show flag is true.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

internal class RegisterConfirmField(
    private val confirm: MutableState<String>,
    private val show: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading show.value here means any write to that state, such as the toggle's click,
        // recomposes this field with plain or masked text.
        RegBasicField(
            confirm.value,
            { it: String -> confirm.value = it },
            "Re-enter password",
            KeyboardType.Password,
            if (show.value) VisualTransformation.None else PasswordVisualTransformation(),
            ImeAction.Next
        )
    }
}
