/*
 * Renders the name input and stores each edit unchanged in the shared name state.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

internal class RegisterNameField(
    private val name: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        RegBasicField(
            name.value,
            { name.value = it },
            "Your name",
            KeyboardType.Text,
            imeAction = ImeAction.Next
        )
    }
}
