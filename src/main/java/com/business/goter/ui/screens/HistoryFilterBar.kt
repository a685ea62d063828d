/*
 * Renders the filter header for a history list: a search field, a row of status chips and a row of
 * date-range chips. The class keeps no state of its own. Every control reads and writes the
 * MutableState objects passed to the constructor, so each click or keystroke updates the caller's
 * state and triggers recomposition. Each chip's click lambda writes a fixed lowercase key into
 * filter or range. The preset date chips also set fromStr and toStr in the same click. The custom
 * chip only raises showPicker and leaves range and both dates untouched.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller owns all constructor states. filter and range hold lowercase keys compared by exact
 * string match, so a value such as "Success" would leave every status chip unselected.
 */
internal class HistoryFilterBar(
    private val query: MutableState<String>,
    private val primary: Color,
    private val filter: MutableState<String>,
    private val range: MutableState<String>,
    private val fromStr: MutableState<String?>,
    private val toStr: MutableState<String?>,
    private val showPicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Every keystroke goes straight into query with no trimming, so query always holds the
            // raw text, including an empty string once the field is cleared.
            OutlinedTextField(
                value = query.value,
                onValueChange = { value: String ->
                    query.value = value
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                keyboardOptions = KeyboardOptions(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Status filter chips
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                val allFilter = filter.value
                val allLabel = "All"
                // Selection is recomputed from filter.value on each recomposition. A chip lights
                // up only when filter holds exactly its key, so at most one of the four is
                // selected.
                val allSelected = allFilter == "all"
                val allColor = primary
                HistChip(allLabel, allSelected, allColor) {
                    filter.value = "all"
                }
                val successFilter = filter.value
                val successLabel = "Success"
                val successSelected = successFilter == "success"
                val successColor = primary
                HistChip(successLabel, successSelected, successColor) {
                    filter.value = "success"
                }
                val pendingFilter = filter.value
                val pendingLabel = "Pending"
                val pendingSelected = pendingFilter == "pending"
                val pendingColor = primary
                HistChip(pendingLabel, pendingSelected, pendingColor) {
                    filter.value = "pending"
                }
                val failedFilter = filter.value
                val failedLabel = "Failed"
                val failedSelected = failedFilter == "failed"
                val failedColor = primary
                HistChip(failedLabel, failedSelected, failedColor) {
                    filter.value = "failed"
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Date range chips; preset ranges end today and start the given number of days back
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                val anyRange = range.value
                val anyLabel = "Any date"
                // Range chips follow the same pattern as the status chips. "all" here is a range
                // key, separate from the status key of the same spelling.
                val anySelected = anyRange == "all"
                val anyColor = primary
                // Clearing both bounds to null also hides the custom range line below, because
                // that line requires a non-null fromStr.
                HistChip(anyLabel, anySelected, anyColor) {
                    range.value = "all"
                    fromStr.value = null
                    toStr.value = null
                }
                val todayRange = range.value
                val todayLabel = "Today"
                val todaySelected = todayRange == "today"
                val todayColor = primary
                HistChip(todayLabel, todaySelected, todayColor) {
                    range.value = "today"
                    // Both bounds use offset 0, giving a one-day range.
                    fromStr.value = dayStr(0)
                    toStr.value = dayStr(0)
                }
                val weekRange = range.value
                val weekLabel = "7D"
                val weekSelected = weekRange == "7d"
                val weekColor = primary
                HistChip(weekLabel, weekSelected, weekColor) {
                    range.value = "7d"
                    // Offsets 6 through 0 inclusive are seven day offsets: 6, 5, 4, 3, 2, 1, 0.
                    fromStr.value = dayStr(6)
                    toStr.value = dayStr(0)
                }
                val monthRange = range.value
                val monthLabel = "30D"
                val monthSelected = monthRange == "30d"
                val monthColor = primary
                HistChip(monthLabel, monthSelected, monthColor) {
                    range.value = "30d"
                    // Offsets 29 through 0 inclusive give thirty day offsets, matching the 30D
                    // label.
                    fromStr.value = dayStr(29)
                    toStr.value = dayStr(0)
                }
                val customRange = range.value
                val customLabel = "Custom"
                val customSelected = customRange == "custom"
                val customColor = primary
                // This chip never writes range itself; it only sets showPicker. It appears
                // selected only after range holds "custom" through some other write, and clicking
                // it again while selected just reopens the picker.
                HistChip(customLabel, customSelected, customColor) {
                    showPicker.value = true
                }
            }
            // The line is shown only for a custom range that has a start. If toStr is null, the
            // end repeats the start: a start of X with no end reads "Range: X → X".
            if (range.value == "custom" && fromStr.value != null) {
                Spacer(modifier = Modifier.height(6.dp))
                val from = fromStr.value
                val to = toStr.value
                Text(
                    text = "Range: $from → ${to ?: from}",
                    color = Muted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
