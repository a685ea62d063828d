/*
 * Draws a wallet transaction filter panel: a search field, a row of type chips and a row of
 * date-range chips. It keeps no state of its own, so every value comes in as a parameter and every
 * change goes out through a callback for the caller to store and pass back. Each chip is a WChip,
 * which is highlighted when the current string matches the chip's key and animates its colours
 * when that changes.
 */
package com.business.goter.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ─── Search / filter bar ──────────────────────────────────────────────────────

@Composable
internal fun WalletFilters(
    query: String,
    onQueryChange: (String) -> Unit,
    filter: String,
    onFilterChange: (String) -> Unit,
    dateRange: String,
    onDateRangeChange: (String) -> Unit,
    customFrom: String?,
    customTo: String?,
    onSetCustomFrom: (String?) -> Unit,
    onSetCustomTo: (String?) -> Unit,
    primary: Color,
    onPickCustom: () -> Unit,
) {
    // Children stack in a fixed order: search field, type row, date row, and then an optional
    // range label.
    Column(
        modifier            = Modifier.padding(start = 14.dp, end = 14.dp, top = 10.dp, bottom = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Search field
        OutlinedTextField(
            value         = query,
            onValueChange = onQueryChange,
            placeholder   = { Text("Search transactions…", color = WMuted, fontSize = 13.sp) },
            leadingIcon   = { Icon(Icons.Default.Search, null, tint = WMuted, modifier = Modifier.size(18.dp)) },
            singleLine    = true,
            modifier      = Modifier.fillMaxWidth(),
            shape         = RoundedCornerShape(12.dp),
        )

        Spacer(Modifier.height(8.dp))

        // Type filters
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Selection is an exact, case-sensitive string match, so a filter value other than
            // "all", "credit" or "debit" leaves every type chip unselected.
            WChip("All",    filter == "all",    primary) { onFilterChange("all") }
            WChip("Credit", filter == "credit", primary) { onFilterChange("credit") }
            WChip("Debit",  filter == "debit",  primary) { onFilterChange("debit") }
        }

        Spacer(Modifier.height(8.dp))

        // Date filters
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Each preset chip sets dateRange and both custom bounds together. "Any date" clears
            // both bounds to null, and the others fill them from dayStr, for example 30D passes
            // dayStr(29) as the start and dayStr(0) as the end.
            WChip("Any date", dateRange == "all", primary)    { onDateRangeChange("all");    onSetCustomFrom(null); onSetCustomTo(null) }
            WChip("Today",    dateRange == "today", primary)  { onDateRangeChange("today");  onSetCustomFrom(dayStr(0)); onSetCustomTo(dayStr(0)) }
            WChip("7D",       dateRange == "7d", primary)     { onDateRangeChange("7d");     onSetCustomFrom(dayStr(6)); onSetCustomTo(dayStr(0)) }
            WChip("30D",      dateRange == "30d", primary)    { onDateRangeChange("30d");    onSetCustomFrom(dayStr(29)); onSetCustomTo(dayStr(0)) }
            // This chip only calls onPickCustom and changes nothing itself, so it is highlighted
            // only after the caller sets dateRange to "custom".
            WChip("Custom",   dateRange == "custom", primary) { onPickCustom() }
        }

        // Custom range label (shown when active)
        if (dateRange == "custom" && customFrom != null) {
            // This shows only for a custom range with a start set. A null end falls back to the
            // start, so a start of X with no end reads "Range: X → X".
            Spacer(Modifier.height(6.dp))
            Text(
                "Range: ${customFrom} → ${customTo ?: customFrom}",
                color = WMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Draws one pill-shaped toggle chip whose look depends only on selected and primary.
 */
@Composable
private fun WChip(label: String, selected: Boolean, primary: Color, onClick: () -> Unit) {
    // The chip's label is part of each animation label, which keeps the animations of different
    // chips apart.
    val bg  by animateColorAsState(if (selected) primary else WSurfAlt, label = "bg-$label")
    val fg  by animateColorAsState(if (selected) Color.White else WOnSurf, label = "fg-$label")
    // The clip comes before the background so the colour fills only the rounded shape. The
    // clickable comes before the padding so taps on the padding count. A 999.dp corner radius is
    // larger than half the chip's height, so the ends are fully round.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(label, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
