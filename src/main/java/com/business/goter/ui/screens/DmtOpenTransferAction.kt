/*
 * Marks one beneficiary as the transfer target by writing it into a shared state.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.Ben

internal class DmtOpenTransferAction(
    private val b: Ben,
    private val transferTo: MutableState<Ben?>
) : () -> Unit {
    override fun invoke() {
        transferTo.value = b
    }
}
