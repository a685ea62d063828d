/*
 * Renders the entry at the given index as a TxnCard; every entry must be a Txn, or the cast
 * throws.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.business.goter.data.Txn

// One history row per transaction.
class HistoryTxnItem(private val items: List<Any?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        TxnCard(items[index] as Txn)
    }
}
