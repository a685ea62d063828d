/*
 * Sends one transfer for a beneficiary and amount using the current PIN, reports a message through
 * a callback, and clears a busy flag when finished.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState

import com.business.goter.data.ApiClient
import com.business.goter.data.Ben
import com.business.goter.data.TransferRequest

import kotlinx.coroutines.CoroutineScope

internal class DmtTransferRequest(
    private val ben: Ben,
    private val amt: Double,
    private val onResult: (String) -> Unit,
    private val pinState: MutableState<String>,
    private val busyState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The PIN is read only when the transfer runs.
            val r = ApiClient.service.transfer(
                TransferRequest(
                    ben.id,
                    amt,
                    pinState.value
                )
            )
            // A server message is used first; without one, success picks the text, so
            // success=false reports "Failed".
            onResult(r.message ?: if (r.success) "Transfer submitted" else "Failed")
        } catch (t: Exception) {
            // Every exception from the call is reported with the same generic text.
            onResult("Network error")
        } finally {
            // This runs whether the call returned or threw, so the busy flag is reset in both
            // cases.
            busyState.value = false
        }
    }
}
