package com.business.goter.ui.screens

// Click handler that intentionally does nothing.
internal object DmtVerifiedChipNoOp : () -> Unit {
    /**
     * AssistChip requires an onClick, and this shared object fills it.
     */
    override fun invoke() {
    }
}
