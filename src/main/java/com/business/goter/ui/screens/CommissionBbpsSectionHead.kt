/*
 * Renders the BBPS Bills section heading of a lazy list, with a count taken from the shared
 * category state.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.business.goter.data.CommCategory

internal class CommissionBbpsSectionHead(
    private val bbpsDelegate: MutableState<List<CommCategory>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // Reading the state's value here makes the heading recompose when the list is replaced; an
        // empty list shows "0 categories".
        SectionHead(
            Icons.Default.ReceiptLong,
            "BBPS Bills",
            "${bbpsDelegate.value.size} categories",
            Green
        )
    }
}
