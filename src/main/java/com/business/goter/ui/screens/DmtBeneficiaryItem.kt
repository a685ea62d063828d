/*
 * Shows one beneficiary from a fixed list as a padded, rounded card in a lazy list. It passes the
 * coroutine scope and the shared toast, list and transfer-target states on to the card's content
 * builder.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.business.goter.data.Ben

import kotlinx.coroutines.CoroutineScope

// Item content for each beneficiary in the DMT screen list.
class DmtBeneficiaryItem(
    private val items: List<Ben>,
    private val coroutineScope: CoroutineScope,
    private val toast: MutableState<String?>,
    private val list: MutableState<List<Ben>>,
    private val transferTo: MutableState<Ben?>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The index is looked up in the list captured at construction, not in the mutable list
        // state, and it must lie within that list.
        val ben = items[index]
        // The content lambda builds a DmtBeneficiaryCardContent and calls it with the card's own
        // content scope.
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 6.dp),
            shape = RoundedCornerShape(12.dp),
            content = { DmtBeneficiaryCardContent(ben, coroutineScope, toast, list, transferTo)(this) }
        )
    }
}
