package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class NotificationsScreenNotificationsScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x3x2x1x4(
    private val items: List<*>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope, index: Int, composer: Composer, changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var changed = changed
        if (changed and 0b0110 == 0) changed = changed or
                if (composer.changed(scope)) 0b0100 else 0b0010
        if (changed and 0b00110000 == 0) changed = changed or
                if (composer.changed(index)) 0b00100000 else 0b00010000
        if (changed and 0b10010011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -632812321, changed, -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }

        val notif = items[index] as Notif
        composer.startReplaceGroup(1966686804)
        NotifRow(notif, composer, 0)
        composer.endReplaceGroup()

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
