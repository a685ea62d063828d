/*
 * Asks the server to cancel the order off the main thread, then updates the sheet on Main. A
 * confirmed cancel reports the payment as failed with "User cancelled" and closes the sheet. A
 * refused cancel turns the button into "Close" and resumes polling.
 */
package com.galnoto.sdk.ui

import com.galnoto.sdk.network.SettingsClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Cancels the order, then either reports the cancellation or resumes checking the payment
internal class TezCheckoutCancelOrder(
    private val sheet: TezCheckoutBottomSheet
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cancelled = SettingsClient.cancelOrder(sheet.baseUrl, sheet.userToken, sheet.orderId)
        withContext(Dispatchers.Main) {
            // The network call can finish after the sheet is detached, so nothing on it is touched
            // then.
            if (!sheet.isAdded) return@withContext
            if (cancelled) {
                sheet.callback.onPaymentFailed(sheet.orderId, "User cancelled")
                sheet.dismissAllowingStateLoss()
            } else {
                sheet.btnCancel.isEnabled = true
                sheet.btnCancel.text = "Close"
                sheet.showCheckingState()
                sheet.startPolling()
            }
        }
    }
}
