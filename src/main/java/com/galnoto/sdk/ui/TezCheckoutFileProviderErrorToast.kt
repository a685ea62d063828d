/*
 * Shows a toast with the message of a FileProvider IllegalArgumentException, in whatever context
 * the caller runs it.
 */
package com.galnoto.sdk.ui

import kotlinx.coroutines.CoroutineScope

internal class TezCheckoutFileProviderErrorToast(
    private val sheet: TezCheckoutBottomSheet,
    private val e: IllegalArgumentException
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.toast("FileProvider error: ${e.message}")
    }
}
