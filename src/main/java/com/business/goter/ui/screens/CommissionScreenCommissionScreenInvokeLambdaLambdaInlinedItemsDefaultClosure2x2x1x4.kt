package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.business.goter.data.CommCategory

public class CommissionScreenCommissionScreenInvokeLambdaLambdaInlinedItemsDefaultClosure2x2x1x4(private val items: List<Any?>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Mark which arguments changed so the item can be skipped when nothing did.
        var dirty = changed
        if ((changed and 0x6) == 0) dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        if ((dirty and 0x93) != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            val cat: CommCategory = this.items.get(index) as CommCategory
            composer.startReplaceGroup(-1897145804)
            CategoryCard(cat, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
