/*
 * Shows a fixed toast saying the QR image could not be decoded, with no dispatcher switch.
 */
package com.galnoto.sdk.ui

import kotlinx.coroutines.CoroutineScope

internal class TezCheckoutQrDecodeFailedToast(
    private val sheet: TezCheckoutBottomSheet
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.toast("Failed to decode QR image")
    }
}
