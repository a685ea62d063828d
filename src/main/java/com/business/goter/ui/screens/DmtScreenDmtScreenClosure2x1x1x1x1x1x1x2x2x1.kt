package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.Ben

internal class DmtScreenDmtScreenClosure2x1x1x1x1x1x1x2x2x1(
    private val b: Ben,
    private val transferTo: MutableState<Ben?>
) : () -> Unit {
    override fun invoke() {
        transferTo.value = b
    }
}
