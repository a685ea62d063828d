package com.business.goter.ui.screens

// Click handler that intentionally does nothing.
internal object DmtScreenDmtScreenClosure2x1x1x1x1x1x1x1x2x1 : () -> Unit {
    override fun invoke() {
    }
}
