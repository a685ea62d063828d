/*
 * Builds a complaint request from a transaction and the typed message and posts it through the
 * shared API service. It runs as a suspend function taking a coroutine scope, calls onDone on
 * success, writes an error text into the err state otherwise, and resets the busy state at the
 * end.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.RaiseComplaintRequest
import com.business.goter.data.Txn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the complaint for the transaction and always clears the busy flag afterwards.
internal class HistorySendComplaint(
    private val txn: Txn,
    private val onDone: () -> Unit,
    private val message: MutableState<String>,
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A missing operator falls back to "Transaction" and a missing ref to an empty string;
            // trim drops the trailing space, so both null gives "Issue: Transaction".
            val subject =
                "Issue: ${txn.operator ?: "Transaction"} ${txn.ref ?: ""}".trim()
            val body =
                RaiseComplaintRequest(
                    subject,
                    message.value.trim(),
                    txn.ref
                )
            val resp = ApiClient.service.raiseComplaint(body)
            if (resp.success) {
                withContext(Dispatchers.Main) { onDone() }   // the toast needs the main thread
            } else {
                // A server refusal shows its own message, or a generic one when that is null; a
                // thrown exception is reported as a network error instead.
                err.value = resp.message ?: "Could not submit."
            }
        } catch (e: Exception) {
            err.value = "Network error. Try again."
        } finally {
            // finally runs after success, refusal and exception alike, so the busy flag is reset
            // on every path.
            busy.value = false
        }
    }
}
