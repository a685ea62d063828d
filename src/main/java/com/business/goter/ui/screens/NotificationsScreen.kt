/*
 * Builds a notifications feed from two ApiClient calls, recharge history and the wallet ledger.
 * Each entry becomes a Notif carrying an icon, tint, title, body, date and optional signed amount,
 * and the merged list is sorted with NotificationsNewestFirst. Both fetches run in order inside
 * one LaunchedEffect, and a failure in either is swallowed so the other's entries still appear.
 * The screen shows a spinner until both calls finish, then EmptyState or a LazyColumn of rows.
 * NotifRow lays out one entry, and fmtTime formats its date.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.ui.AppViewModel
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

@Composable
fun NotificationsScreen(vm: AppViewModel, onBack: () -> Unit) {
    // Holds the sorted entries; it is only written once, after both fetches finish.
    var items by remember { mutableStateOf<List<Notif>>(emptyList()) }
    // Starts true so the spinner, not the empty state, shows before any data arrives.
    var loading by remember { mutableStateOf(true) }

    // The Unit key runs the fetches once each time this screen enters composition.
    LaunchedEffect(Unit) {
        val all = mutableListOf<Notif>()
        try {
            val txns = ApiClient.service.history().data
            // The count covers history rows only; ledger entries added below are not part of it.
            vm.markNotifSeen(txns.size)   // mark as read = remember count now
            txns.forEach { t ->
                val amt = "₹" + "%.0f".format(t.amount)
                // Null parts are dropped before joining, so with no operator and no number the
                // joined string is blank and becomes "Recharge".
                val desc = listOfNotNull(t.operator, t.number).joinToString(" · ").ifBlank { "Recharge" }
                // Status is matched case-insensitively. A null or unknown status falls to the
                // pending branch with a debit sign, and failed recharges carry no amount.
                when (t.status?.uppercase()) {
                    "SUCCESS" -> all += Notif(Icons.Default.CheckCircle, Color(0xFF16A34A), "Recharge successful", desc, t.date, "-$amt")
                    "FAILED" -> all += Notif(Icons.Default.Cancel, Color(0xFFDC2626), "Recharge failed", desc, t.date, null)
                    "REFUNDED" -> all += Notif(Icons.Default.Undo, Color(0xFFEA580C), "Amount refunded", desc, t.date, "+$amt")
                    else -> all += Notif(Icons.Default.Schedule, Color(0xFFD97706), "Recharge pending", desc, t.date, "-$amt")
                }
            }
        } catch (e: Exception) {
            // history unavailable; continue with the ledger
        }
        // A separate try block keeps a ledger error from discarding the history entries already
        // collected.
        try {
            // The "%.0f" format rounds to whole rupees, so an amount of 149.6 shows as "₹150".
            ApiClient.service.ledger().data.forEach { l ->
                val credit = l.type.equals("credit", true)
                // The body falls back from description to reference to the literal "Wallet".
                all += Notif(
                    if (credit) Icons.Default.AddCircle else Icons.Default.RemoveCircle,
                    if (credit) Color(0xFF16A34A) else Color(0xFF64748B),
                    if (credit) "Wallet credited" else "Wallet debited",
                    l.description ?: l.reference ?: "Wallet",
                    l.date,
                    (if (credit) "+" else "-") + "₹" + "%.0f".format(l.amount)
                )
            }
        } catch (e: Exception) {
            // ledger unavailable; show what was collected
        }
        // History and ledger entries are interleaved only here, by the comparator.
        items = all.sortedWith(NotificationsNewestFirst())
        loading = false
    }

    BrandScaffold("Notifications", onBack = onBack) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            // Order matters: loading is tested first, so the initially empty list does not flash
            // the empty state.
            when {
                loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                items.isEmpty() -> EmptyState()
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // A null key makes rows keyed by position, and each row's content type comes
                    // from NotificationsIndexContentType.
                    items(
                        items.size,
                        null,
                        NotificationsIndexContentType(
                            NotificationsNoContentType,
                            items
                        ),
                        { NotificationsRowItem(items)(this, it) }
                    )
                    // Trailing space keeps the last row clear of the screen's bottom edge.
                    item { Spacer(Modifier.height(20.dp)) }
                }
            }
        }
    }
}

@Composable
internal fun NotifRow(n: Notif) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coloured icon badge
        Box(
            Modifier.size(42.dp).clip(CircleShape).background(n.tint.copy(alpha = 0.12f)),
            Alignment.Center
        ) { Icon(n.icon, null, Modifier.size(22.dp), tint = n.tint) }
        Spacer(Modifier.width(13.dp))
        Column(Modifier.weight(1f)) {
            Text(
                n.title, color = Color(0xFF141A2E), fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold
            )
            Text(
                n.body, color = Color(0xFF64748B), fontSize = 11.5.sp, maxLines = 1
            )
            // The time line is left out entirely when an entry has no date.
            n.date?.let {
                Text(fmtTime(it), color = Color(0xFF9AA4B2), fontSize = 10.5.sp)
            }
        }
        // A leading "+" marks credits and refunds, for example "+₹50", which are tinted green.
        // Debits keep the title colour.
        if (n.amount != null) {
            Text(
                n.amount,
                color = if (n.amount.startsWith("+")) Color(0xFF16A34A) else Color(0xFF141A2E),
                fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }
    }
    HorizontalDivider(color = Color(0x11000000))
}

@Composable
private fun EmptyState() {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        Arrangement.Center, Alignment.CenterHorizontally
    ) {
        Box(
            Modifier.size(72.dp).clip(CircleShape).background(Color(0xFFEEF0F4)),
            Alignment.Center
        ) {
            Icon(
                Icons.Default.NotificationsNone, null, Modifier.size(38.dp),
                tint = Color(0xFF9AA4B2)
            )
        }
        Spacer(Modifier.height(14.dp))
        Text(
            "You're all caught up",
            color = Color(0xFF141A2E), fontSize = 15.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            "Your recharge and wallet updates will appear here",
            color = Color(0xFF8A94A6), fontSize = 12.sp
        )
    }
}

/**
 * Formats with a 12-hour clock, for example "05 Mar, 02:30 PM". If the string cannot be parsed as
 * an offset date-time, its first 16 characters are shown with "T" replaced by a space.
 */
private fun fmtTime(iso: String): String = runCatching {
    OffsetDateTime.parse(iso).format(DateTimeFormatter.ofPattern("dd MMM, hh:mm a"))
}.getOrElse { iso.take(16).replace("T", " ") }
