/*
 * Shows wallet credit and debit totals, fixed at construction, as two equal-width stat boxes in a
 * lazy list row; calling the instance emits the row.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item showing the credited and debited totals side by side.
internal class WalletTotalsRow(
    private val credits: Double,
    private val debits: Double
) {

    /**
     * As an invoke operator, an instance can be called directly like a composable function.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier              = Modifier
                .fillMaxWidth()
                .padding(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Both boxes take weight 1f, so they split the width left after the 12dp gap equally;
            // "%,.2f" groups thousands and rounds to two decimals, e.g. 1234567.5 becomes
            // ₹1,234,567.50 where the default locale uses comma grouping.
            StatBox(
                Modifier.weight(1f),
                Icons.Default.ArrowDownward,
                "Credited",
                "₹${String.format("%,.2f", credits)}",
                WGreen
            )
            // Debits use the same formatting as credits, so both amounts line up.
            StatBox(
                Modifier.weight(1f),
                Icons.Default.ArrowUpward,
                "Debited",
                "₹${String.format("%,.2f", debits)}",
                WRed
            )
        }
    }
}
