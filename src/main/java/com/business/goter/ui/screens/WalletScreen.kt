/*
 * Presents the wallet: a balance card, credit and debit totals, search and filter controls, and
 * the ledger list for a date range. Ledger rows are fetched from ApiClient whenever from or to
 * changes. The type filter and text search are applied locally on each composition, while the
 * totals use the whole fetched list. The range dialog writes from and to, which triggers a new
 * fetch. The balance comes from the view model's dashboard rather than the ledger.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.Ledger
import com.business.goter.ui.AppViewModel

/**
 * Colour constants are internal, so other wallet pieces in this module, such as StatBox and the
 * filter row, can share them.
 */
internal val WGreen = Color(0xFF16A34A)
internal val WRed = Color(0xFFDC2626)
internal val WMuted = Color(0xFF64748B)
internal val WSurfAlt = Color(0xFFEEF1F6)
internal val WOnSurf = Color(0xFF1E293B)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(vm: AppViewModel, onBack: () -> Unit, onAddMoney: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    // list holds the last successful fetch, and loading starts true so the empty message stays
    // hidden until the first fetch ends.
    var list by remember { mutableStateOf<List<Ledger>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var query by remember { mutableStateOf("") }
    var filter by remember { mutableStateOf("all") }        // all | credit | debit
    var dateRange by remember { mutableStateOf("all") }     // all | today | 7d | 30d | custom
    // A null bound is passed to the ledger call as-is; both are null on the first load.
    var from by remember { mutableStateOf<String?>(null) }
    var to by remember { mutableStateOf<String?>(null) }
    var showPicker by remember { mutableStateOf(false) }

    // Keyed on from and to, so it runs on entry and again on every change; a new key cancels a
    // running fetch, so a slower response for an older range cannot overwrite the newer one.
    LaunchedEffect(from, to) {
        loading = true
        // On any exception the previous list stays and a toast is set; finally clears loading
        // whether or not the call succeeded.
        try { list = ApiClient.service.ledger(from, to).data } catch (_: Exception) { vm.toast = "Could not load transactions." } finally { loading = false }
    }

    // Totals cover every fetched row, ignoring the type filter and search; types compare
    // case-insensitively, so "CREDIT" counts, and rows of any other type fall in neither total.
    val credits = list.filter { it.type.equals("credit", true) }.sumOf { it.amount }
    val debits = list.filter { it.type.equals("debit", true) }.sumOf { it.amount }
    // The query is trimmed and lowercased once: " Ref12 " matches a reference "REF123" or a
    // description containing "ref12", and a blank query matches every row.
    val q = query.trim().lowercase()
    // A row is kept when its type passes ("all" keeps every type, otherwise a case-insensitive
    // match) and when the query is found in its description or reference, with null treated as "".
    val shown = list.filter { l ->
        (filter == "all" || l.type.equals(filter, true)) && (q.isBlank()
            || (l.description ?: "").lowercase().contains(q) || (l.reference ?: "").lowercase().contains(q))
    }

    BrandScaffold("Wallet", onBack = onBack) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize()) {
            item {
                // The card's gradient runs from primary pulled 45% toward black to primary itself.
                Column(
                    Modifier.fillMaxWidth().padding(start = 14.dp, top = 14.dp, end = 14.dp).clip(RoundedCornerShape(16.dp))
                        .background(Brush.linearGradient(listOf(lerp(primary, Color.Black, .45f), primary))).padding(18.dp)
                ) {
                    Text("Wallet balance", color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp)
                    // Shows ₹0.00 until the dashboard is loaded.
                    Text("₹${"%,.2f".format(vm.dashboard?.balance ?: 0.0)}", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = onAddMoney, shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = primary)) {
                        Icon(Icons.Default.Add, null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp)); Text("Add money", fontWeight = FontWeight.Bold)
                    }
                }
            }
            item { WalletTotalsRow(credits, debits)(this) }
            item {
                // Each value goes in with its setter, and the trailing lambda only opens the date
                // dialog.
                WalletFilters(query, { query = it }, filter, { filter = it }, dateRange, { dateRange = it },
                    from, to, { from = it }, { to = it }, primary) { showPicker = true }
            }
            // Shown only after loading ends, so an empty list is not reported while the first
            // fetch is still running.
            if (!loading && shown.isEmpty()) item {
                Text("No transactions found", Modifier.fillMaxWidth().padding(30.dp), color = WMuted, fontSize = 13.sp)
            }
            items(shown) { LedgerRow(it) }
            item { Spacer(Modifier.height(18.dp)) }
        }
    }

    // The picker state is created only while the dialog is shown, so each opening starts with no
    // selection.
    if (showPicker) {
        val piState = rememberDateRangePickerState()
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    val s = piState.selectedStartDateMillis
                    if (s != null) {
                        // Applies only when a start date was picked; a missing end reuses the
                        // start, so a single tap gives a one-day range with from equal to to.
                        // Cancel or dismiss leave the range unchanged.
                        dateRange = "custom"; from = fmtMillis(s); to = fmtMillis(piState.selectedEndDateMillis ?: s)
                    }
                    showPicker = false
                }) { Text("Apply") }
            },
            dismissButton = { TextButton(onClick = { showPicker = false }) { Text("Cancel") } }
        ) {
            DateRangePicker(state = piState, modifier = Modifier.height(480.dp), title = null)
        }
    }
}

/**
 * Summary tile: the icon sits in a circle tinted with the accent colour at 12% alpha, and the
 * value is drawn in that same colour.
 */
@Composable
internal fun StatBox(modifier: Modifier, icon: ImageVector, label: String, value: String, color: Color) {
    Surface(modifier, shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(34.dp).clip(CircleShape).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                Icon(icon, null, tint = color, modifier = Modifier.size(18.dp))
            }
            Spacer(Modifier.width(10.dp))
            Column {
                Text(label, color = WMuted, fontSize = 11.sp)
                Text(value, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * A row counts as credit only when its type equals "credit" ignoring case; every other type is
 * drawn as debit, with red, an up arrow and a "-" sign.
 */
@Composable
private fun LedgerRow(l: Ledger) {
    val credit = l.type.equals("credit", true)
    val color = if (credit) WGreen else WRed
    Surface(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), shape = RoundedCornerShape(14.dp),
        color = Color.White, shadowElevation = 1.dp) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(38.dp).clip(CircleShape).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                Icon(if (credit) Icons.Default.ArrowDownward else Icons.Default.ArrowUpward, null, tint = color, modifier = Modifier.size(20.dp))
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // The title falls back from description to reference to a dash.
                Text(l.description ?: l.reference ?: "—", color = WOnSurf, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                // Keeps the first 16 characters and swaps 'T' for a space, so an ISO timestamp
                // "YYYY-MM-DDTHH:MM:SS" shows as "YYYY-MM-DD HH:MM".
                Text(l.date?.take(16)?.replace('T', ' ') ?: "", color = WMuted, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // The sign comes from the type, not the amount; 1234.5 renders as "+₹1,234.50" for
                // a credit.
                Text((if (credit) "+" else "-") + "₹${"%,.2f".format(l.amount)}", color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("Bal ₹${"%,.2f".format(l.balance)}", color = WMuted, fontSize = 10.5.sp)
            }
        }
    }
}
