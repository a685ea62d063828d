package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import com.business.goter.data.FundReqItem
import com.business.goter.ui.AppViewModel

/**
 * Shared with AddMoneyAmountCard and the other files in this package.
 */
internal val InkDark = Color(0xFF141A2E)
internal val InkMuted = Color(0xFF8A93A6)

/**
 * Add money either by online checkout or by a bank-transfer request that an admin verifies. The
 * dashboard's add_money_mode decides which are offered.
 */
@Composable
fun AddMoneyScreen(vm: AppViewModel, onBack: () -> Unit, onCheckout: (Int) -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    // With no dashboard yet this counts as "both". Any value other than "manual" starts on online.
    val mode = vm.dashboard?.add_money_mode ?: "both"   // online | manual | both
    val amount = remember { mutableStateOf("") }
    // Keyed on mode so the method resets if the mode changes, for example when the dashboard loads
    // "manual" after first showing "both".
    val method = remember(mode) { mutableStateOf(if (mode == "manual") "manual" else "online") }
    var bankId by remember { mutableStateOf<Int?>(null) }
    var utr by remember { mutableStateOf("") }
    var payMode by remember { mutableStateOf("UPI") }
    var note by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    // Runs once each time the screen enters composition, reloading the deposit banks and this
    // user's requests.
    LaunchedEffect(Unit) { vm.loadDepositBanks(); vm.loadMyFundReqs() }

    // These fallback limits apply until the banks load: minimum 100, maximum 500000.
    val minAmt = vm.depositBanks?.min ?: 100
    val maxAmt = vm.depositBanks?.max ?: 500000
    // Empty text counts as 0, which leaves both buttons disabled.
    val amt = amount.value.toIntOrNull() ?: 0
    // Online needs only 1..max. With the default limits, 50 is valid online but below the manual
    // minimum of 100.
    val instantValid = amt in 1..maxAmt
    // Manual also needs a chosen bank, a non-blank UTR, and no request already in flight.
    val manualValid = bankId != null && amt in minAmt..maxAmt && utr.isNotBlank() && !vm.loading

    BrandScaffold("Add Money", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // The method toggle appears only when both methods are allowed. Otherwise method stays
            // as mode set it.
            if (mode == "both") {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    PresetChip("Pay online (UPI)", Modifier.weight(1f), primary, selected = method.value == "online") { method.value = "online" }
                    PresetChip("Bank transfer", Modifier.weight(1f), primary, selected = method.value == "manual") { method.value = "manual" }
                }
                Spacer(Modifier.height(12.dp))
            }
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = Color.White, shadowElevation = 1.dp) {
                AddMoneyAmountCard(amt, primary, vm.depositBanks?.presets ?: emptyList(), minAmt, amount, method)()
            }
            // Above the maximum both buttons are disabled, and this text explains why.
            if (amt > maxAmt) Text("Max ₹${"%,d".format(maxAmt)} per request", Modifier.padding(top = 8.dp), color = Color(0xFFDC2626), fontSize = 12.sp)
            Spacer(Modifier.height(16.dp))
            if (method.value == "online") {
                // Only the amount leaves this screen, and the caller routes it to checkout.
                Button(onClick = { onCheckout(amt) }, enabled = instantValid, modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp)) { AddMoneyPayButtonContent(instantValid, amt)(this) }
            } else {
                Text("PAY TO", color = InkMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                for (b in vm.depositBanks?.banks ?: emptyList()) {
                    // Tapping a card selects that bank by its id.
                    val sel = bankId == b.id
                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(14.dp)).background(Color.White)
                        .border(1.5.dp, if (sel) primary else Color(0xFFE3E6EC), RoundedCornerShape(14.dp))
                        .clickable { bankId = b.id }.padding(14.dp)) {
                        Text(b.bank_name ?: "Bank", color = InkDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text(b.account_name ?: "", color = InkMuted, fontSize = 12.sp)
                        // A missing account number or IFSC shows as a dash.
                        Text("A/c ${b.account_number ?: "—"} · IFSC ${b.ifsc_code ?: "—"}", color = InkDark, fontSize = 12.sp)
                        if (!b.upi_id.isNullOrBlank()) Text("UPI: ${b.upi_id}", color = InkDark, fontSize = 12.sp)
                    }
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (m in listOf("UPI", "IMPS", "NEFT")) PresetChip(m, Modifier.weight(1f), primary, selected = payMode == m) { payMode = m }
                }
                OutlinedTextField(utr, { utr = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("UTR / reference number") }, singleLine = true)
                OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Note (optional)") })
                // Green marks success and red marks failure.
                msg?.let { (ok, text) -> Text(text, Modifier.padding(top = 8.dp), color = if (ok) Color(0xFF16A34A) else Color(0xFFDC2626), fontSize = 12.5.sp) }
                // bankId!! holds because the button is enabled only when manualValid, which
                // requires a bank.
                Button(onClick = {
                    vm.submitFundReq(bankId!!, amt.toDouble(), utr, payMode, note) { ok, m ->
                        msg = ok to m
                        // On success the amount, UTR and note are cleared. The bank and pay mode
                        // are kept for the next request.
                        if (ok) { amount.value = ""; utr = ""; note = "" }
                    }
                }, enabled = manualValid, modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(52.dp), shape = RoundedCornerShape(14.dp)) {
                    Text("Submit request", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
                // The request list shows only under bank transfer.
                if (vm.myFundReqs.isNotEmpty()) Text("MY REQUESTS", Modifier.padding(top = 20.dp), color = InkMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                vm.myFundReqs.forEach { FundReqRow(it) }
            }
        }
    }
}

/**
 * One chip is used for presets, the method toggle and pay modes. A selected chip gets a 10%
 * primary tint and a primary border.
 */
@Composable
internal fun PresetChip(label: String, modifier: Modifier, primary: Color, selected: Boolean, onClick: () -> Unit) {
    Box(modifier.clip(RoundedCornerShape(10.dp)).background(if (selected) primary.copy(alpha = 0.10f) else Color.White)
        .border(1.dp, if (selected) primary else Color(0xFFE3E6EC), RoundedCornerShape(10.dp))
        .clickable(onClick = onClick).padding(vertical = 10.dp), contentAlignment = Alignment.Center) {
        Text(label, color = if (selected) primary else InkDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

// Amount field decoration: a "0" placeholder while the field is empty.
internal fun addMoneyAmountDecoration(amount: MutableState<String>): @Composable (@Composable () -> Unit) -> Unit = { inner ->
    Box {
        // The placeholder is drawn first so the inner text field sits above it in the Box.
        if (amount.value.isEmpty()) Text("0", color = Color(0xFFC5CAD3), fontSize = 32.sp, fontWeight = FontWeight.Bold)
        inner()
    }
}

@Composable
private fun FundReqRow(r: FundReqItem) {
    // A missing status shows as PENDING. Anything other than APPROVED or REJECTED gets amber.
    val st = (r.status ?: "pending").uppercase()
    val color = when (st) { "APPROVED" -> Color(0xFF16A34A); "REJECTED" -> Color(0xFFDC2626); else -> Color(0xFFD97706) }
    Row(Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(14.dp)).background(Color.White).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Shown with grouping and two decimals, so 1500.0 becomes ₹1,500.00.
            Text("₹${"%,.2f".format(r.amount)} · ${r.mode ?: ""}", color = InkDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("UTR ${r.utr_number ?: "—"} · ${r.bank_name ?: ""}", color = InkMuted, fontSize = 11.5.sp)
            // The date and admin note are joined with " · ", and whichever is null is skipped.
            Text(listOfNotNull(r.date, r.admin_note).joinToString(" · "), color = InkMuted, fontSize = 11.sp)
        }
        Text(st, Modifier.clip(RoundedCornerShape(6.dp)).background(color.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 3.dp),
            color = color, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
    }
}
