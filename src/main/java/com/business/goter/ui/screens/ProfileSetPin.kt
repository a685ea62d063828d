/*
 * Sends the entered current, new and confirmation PIN values to the set-PIN call and reports one
 * result string through onDone.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.PinRequest
import kotlinx.coroutines.CoroutineScope

// Submits the new PIN and reports the server message (or a fallback) through onDone.
internal class ProfileSetPin(
    private val onDone: (String) -> Unit,
    private val current: MutableState<String>,
    private val pin: MutableState<String>,
    private val confirm: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val res = ApiClient.service.setPin(PinRequest(current.value, pin.value, confirm.value))
            // A successful call with a null message is reported as "Done" and not treated as a
            // failure.
            onDone(res.message ?: "Done")
        } catch (_: Exception) {
            onDone("Could not set PIN")
        }
    }
}
