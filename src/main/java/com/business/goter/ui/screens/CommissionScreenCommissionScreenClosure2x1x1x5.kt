package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.business.goter.data.CommRate

internal class CommissionScreenCommissionScreenClosure2x1x1x5(
    private val dthState: MutableState<List<CommRate>>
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
                -791843113,
                changed,
                -1,
                "com.business.goter.ui.screens.CommissionScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommissionScreen.kt:107)"
            )
        }
        FlatRatesCard(this.dthState.value, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
