/*
 * Draws the placeholder row that a lazy list shows when it has no transaction rows: a faded
 * receipt icon above one line of grey text. The class keeps the brand colour and the shared
 * transaction-list state, and its invoke works as the body of a lazy item. The message depends on
 * the whole list: an empty list gives "No transactions yet", and a non-empty list means search or
 * filters removed every row.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.Txn

// Empty state: no transactions at all, or none matching the search and filters.
internal class HistoryEmptyState(
    private val primary: Color,
    private val list: MutableState<List<Txn>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.ReceiptLong, null, tint = primary.copy(alpha = 0.5f), modifier = Modifier.size(44.dp))
            Spacer(Modifier.height(10.dp))
            // Reading list.value during composition subscribes this item to the state, so the
            // wording switches as soon as the list is replaced.
            Text(
                if (list.value.isEmpty()) "No transactions yet" else "No matching transactions",
                color = Muted,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
