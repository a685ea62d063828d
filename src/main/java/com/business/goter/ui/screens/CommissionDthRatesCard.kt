/*
 * Draws the flat-rates card for the DTH rate list held in shared Compose state.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.business.goter.data.CommRate

internal class CommissionDthRatesCard(
    private val dthState: MutableState<List<CommRate>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // Reading value here redraws this item when the list is replaced.
        FlatRatesCard(dthState.value)
    }
}
