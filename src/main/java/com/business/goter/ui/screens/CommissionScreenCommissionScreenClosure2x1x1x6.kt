package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.business.goter.data.CommCategory

internal class CommissionScreenCommissionScreenClosure2x1x1x6(
    private val bbpsDelegate: MutableState<List<CommCategory>>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1115582669,
                changed,
                -1,
                "com.business.goter.ui.screens.CommissionScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommissionScreen.kt:112)"
            )
        }
        SectionHead(
            Icons.Default.ReceiptLong,
            "BBPS Bills",
            "${this.bbpsDelegate.value.size} categories",
            Green,
            composer,
            3120
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
