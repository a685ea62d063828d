/*
 * Shows a toast with the message of the exception that kept Google Pay from opening.
 */
package com.galnoto.sdk.ui

import kotlinx.coroutines.CoroutineScope

internal class TezCheckoutGpayShareErrorToast(
    private val sheet: TezCheckoutBottomSheet,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.toast("Could not open Google Pay: ${e.message}")
    }
}
