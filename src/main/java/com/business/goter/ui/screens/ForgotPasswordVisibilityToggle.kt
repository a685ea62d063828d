/*
 * Builds a trailing-icon lambda for a password field that flips the caller-owned showPass state on
 * each tap.
 */
package com.business.goter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Toggles whether the password field shows its text.
internal fun forgotPasswordVisibilityToggle(showPass: MutableState<Boolean>): @Composable () -> Unit = {
    IconButton(onClick = { showPass.value = !showPass.value }) {
              // The icon shows what a tap will do: VisibilityOff while text is shown, Visibility
              // while it is hidden.
              Icon(if (showPass.value) Icons.Default.VisibilityOff else Icons.Default.Visibility, null)
            }
}
