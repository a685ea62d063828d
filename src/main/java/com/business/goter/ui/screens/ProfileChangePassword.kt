/*
 * Sends the entered current, new and confirmation passwords to the change-password call and
 * reports one result string through onDone.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.PasswordRequest
import kotlinx.coroutines.CoroutineScope

// Submits the password change and reports the server message (or a fallback) through onDone.
internal class ProfileChangePassword(
    private val onDone: (String) -> Unit,
    private val current: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val confirm: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The state values are read when the block runs, not when the object is built, so the
            // request carries the text present at that moment.
            val res = ApiClient.service.changePassword(PasswordRequest(current.value, newPassword.value, confirm.value))
            onDone(res.message ?: "Done")
        } catch (_: Exception) {
            onDone("Could not change password")
        }
    }
}
