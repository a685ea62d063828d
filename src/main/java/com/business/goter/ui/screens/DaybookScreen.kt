package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.DaybookResponse
import com.business.goter.ui.AppViewModel

private val DbGreen = Color(0xFF16A34A)
private val DbRed = Color(0xFFDC2626)

@Composable
fun DaybookScreen(model: AppViewModel, onBack: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    var range by remember { mutableStateOf(0) }          // days back from today: 0 | 6 | 29
    var book by remember { mutableStateOf<DaybookResponse?>(null) }
    var loading by remember { mutableStateOf(true) }
    var err by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(range) {
        loading = true; err = null
        try {
            book = ApiClient.service.daybook(dayStr(range), dayStr(0))
        } catch (e: Exception) {
            err = ApiClient.parseError(e)
        }
        loading = false
    }

    BrandScaffold("Daybook", onBack = onBack) { pad ->
        LazyColumn(
            Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    HistChip("Today", range == 0, primary) { range = 0 }
                    HistChip("7D", range == 6, primary) { range = 6 }
                    HistChip("30D", range == 29, primary) { range = 29 }
                }
            }
            val b = book
            when {
                loading -> item { Box(Modifier.fillMaxWidth().padding(24.dp), Alignment.Center) { CircularProgressIndicator() } }
                err != null -> item { Text(err!!, color = DbRed, fontSize = 13.sp) }
                b != null -> {
                    item {
                        DbCard("${b.from ?: ""} → ${b.to ?: ""}") {
                            DbRow("Total credit", "+₹${"%,.2f".format(b.total_credit)}", DbGreen)
                            DbRow("Total debit", "-₹${"%,.2f".format(b.total_debit)}", DbRed)
                            DbRow("Net", "₹${"%,.2f".format(b.total_credit - b.total_debit)}", Color(0xFF1E293B))
                        }
                    }
                    item {
                        DbCard("By category") {
                            if (b.categories.isEmpty()) Text("No entries", color = Color(0xFF94A3B8), fontSize = 12.sp)
                            b.categories.forEach { c ->
                                val credit = c.direction.equals("credit", true)
                                DbRow(c.label.ifBlank { c.key }, (if (credit) "+" else "-") + "₹${"%,.2f".format(c.total)}", if (credit) DbGreen else DbRed)
                            }
                        }
                    }
                    item { Text("By day", color = Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
                    items(b.days) { d ->
                        DbCard("${d.date ?: "—"} · ${d.txns} txns") {
                            DbRow("Opening", "₹${"%,.2f".format(d.opening)}", Color(0xFF1E293B))
                            DbRow("Credit", "+₹${"%,.2f".format(d.credit)}", DbGreen)
                            DbRow("Debit", "-₹${"%,.2f".format(d.debit)}", DbRed)
                            DbRow("Closing", "₹${"%,.2f".format(d.closing)}", Color(0xFF1E293B))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DbCard(title: String, content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
        Column(Modifier.padding(14.dp)) {
            Text(title, color = Color(0xFF1E293B), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            HorizontalDivider(Modifier.padding(vertical = 8.dp), color = Color(0xFFF1F5F9))
            content()
        }
    }
}

@Composable
private fun DbRow(label: String, value: String, color: Color) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, color = Color(0xFF64748B), fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(value, color = color, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
    }
}
