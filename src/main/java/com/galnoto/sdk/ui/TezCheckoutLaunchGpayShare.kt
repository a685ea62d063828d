/*
 * Starts the share intent from the sheet and marks the payment as launched only if startActivity
 * returns normally.
 */
package com.galnoto.sdk.ui

import android.content.ActivityNotFoundException
import android.content.Intent

import kotlinx.coroutines.CoroutineScope

internal class TezCheckoutLaunchGpayShare(
    private val sheet: TezCheckoutBottomSheet,
    private val shareIntent: Intent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            sheet.startActivity(shareIntent)
            sheet.paymentLaunched = true
        } catch (e: ActivityNotFoundException) {
            sheet.toast("Google Pay not installed")
        }
    }
}
