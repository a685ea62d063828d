/*
 * Renders the list entry at a given index as a notification row.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class NotificationsRowItem(
    private val items: List<*>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope, index: Int
    ) {
        // Throws unless that item is a Notif.
        NotifRow(items[index] as Notif)
    }
}
