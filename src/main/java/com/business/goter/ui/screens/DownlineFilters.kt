/*
 * Renders a search field and three status chips that write straight into caller-owned MutableState
 * objects, so the caller reads the current query and status from the same states it passes in. The
 * text field mirrors queryState, and the chips set statusFilterState to one of the lowercase keys
 * "all", "active" or "inactive". A chip appears selected only when the state equals its key
 * exactly, so any other value leaves none selected. The primary colour is passed unchanged to each
 * chip.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Filter panel: search field and status filter chips. */
@Composable
internal fun DownlineFilters(
    queryState: MutableState<String>,
    primary: Color,
    statusFilterState: MutableState<String>
) {
    Column(
        Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each keystroke replaces queryState.value with the raw text, untrimmed and with its case
        // kept, and that state change drives recomposition of this field.
        OutlinedTextField(
            value = queryState.value,
            onValueChange = { queryState.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search by name, mobile…", fontSize = 13.sp, color = Mist) },
            leadingIcon = { Icon(Icons.Outlined.Search, null, tint = Mist, modifier = Modifier.size(16.dp)) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The chips differ only in label and key; tapping one sets its key, which recomposes
            // all three so that exactly that chip shows as selected.
            DownlineFilterChip(
                "All",
                statusFilterState.value == "all",
                primary,
                { statusFilterState.value = "all" }
            )
            DownlineFilterChip(
                "Active",
                statusFilterState.value == "active",
                primary,
                { statusFilterState.value = "active" }
            )
            DownlineFilterChip(
                "Inactive",
                statusFilterState.value == "inactive",
                primary,
                { statusFilterState.value = "inactive" }
            )
        }
    }
}
