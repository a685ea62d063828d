/*
 * Shows the review-and-pay screen for the view model's pending payment and carries the payment
 * out. PaymentCheckoutScreen works out the balance, the balance left after paying and whether
 * paying is allowed, then passes all its state holders to PaymentCheckoutScrollContent. onConfirm
 * takes those same holders: it either passes the rounded-up amount to the UPI top-up callback, or
 * posts a recharge or bbps request in a coroutine and writes the outcome into payErr or result. A
 * non-null result opens a dialog whose Done button leads to onGotoDmt. The smaller composables
 * draw section labels, banners and selectable payment-method rows.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.RechargeRequest
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val CoDark = Color(0xFF12172B)
internal val CoMuted = Color(0xFF64748B)

/** Review & Pay for [AppViewModel.pending]: wallet + PIN, or a UPI top-up through checkout. */
@Composable
fun PaymentCheckoutScreen(vm: AppViewModel, onBack: () -> Unit, onGotoDmt: () -> Unit, onAddMoney: (Int) -> Unit) {
    // With no pending payment, the screen composes nothing.
    val payment = vm.pending ?: return
    val scope = rememberCoroutineScope()
    val primary = MaterialTheme.colorScheme.primary
    // "tez" selects the UPI top-up path; "wallet" pays from the balance with an optional PIN.
    val method = remember { mutableStateOf("wallet") } // "wallet" | "tez"
    val pin = remember { mutableStateOf("") }
    val payErr = remember { mutableStateOf<String?>(null) }
    val paying = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }

    // Reloads the dashboard once each time the screen enters composition, so the balance shown is
    // current.
    LaunchedEffect(Unit) { vm.loadDashboard() }

    // A missing dashboard counts as a zero balance. Until it loads, any positive amount reads as
    // insufficient. For example, with balance 100 and amount 149.5, after is -49.5 and insuf is
    // true.
    val balance = vm.dashboard?.balance ?: 0.0
    val after = balance - payment.amount
    val insuf = after < 0
    val isTez = method.value == "tez"
    // Paying is never allowed while a request runs. The UPI path is always allowed. The wallet
    // path needs enough balance and, when payment.hasPin, exactly 4 PIN characters; for example,
    // "123" keeps the button off.
    val canPay = !paying.value && (isTez || (!insuf && (!payment.hasPin || pin.value.length == 4)))

    // PaymentCheckoutScrollContent is constructed with every state holder, then invoked with the
    // scaffold padding.
    BrandScaffold(payment.title, onBack = onBack) { pad ->
        PaymentCheckoutScrollContent(
            primary, payment, insuf, isTez, method, balance, after, pin, payErr, onBack, onAddMoney,
            scope, vm, canPay, paying, result,
        )(pad)
    }

    // Tapping outside does nothing. Only Done clears the result and moves on through onGotoDmt.
    result.value?.let { msg ->
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = { result.value = null; onGotoDmt() }) { Text("Done") } },
            title = { Text(payment.title, fontWeight = FontWeight.Bold) },
            text = { Text(msg) },
            shape = RoundedCornerShape(18.dp),
        )
    }
}

// Pays the pending payment from the wallet (POST recharge / bbps), or hands the amount to the UPI top-up.
internal fun onConfirm(
    tez: Boolean, onUpiTopUp: (Int) -> Unit, payment: PendingPayment, scope: CoroutineScope,
    payErr: MutableState<String?>, vm: AppViewModel, paying: MutableState<Boolean>,
    pin: MutableState<String>, result: MutableState<String?>,
) {
    // The UPI path rounds the amount up, so 149.01 becomes 150. It then returns without touching
    // paying, payErr or the PIN.
    if (tez) { onUpiTopUp(kotlin.math.ceil(payment.amount).toInt()); return }
    // Clears the last error and marks paying before the request starts, which turns canPay false
    // so a second tap cannot pay twice.
    payErr.value = null; paying.value = true
    scope.launch {
        try {
            // A blank PIN is sent as null rather than as an empty string.
            val req = RechargeRequest(payment.code, payment.entity, payment.amount, payment.circle, payment.receiptRef,
                pin = pin.value.ifBlank { null })
            // Method "bbps" uses the bbps endpoint; any other value goes to recharge.
            val r = if (payment.method == "bbps") ApiClient.service.bbps(req) else ApiClient.service.recharge(req)
            if (r.success) {
                // Only the balance of the cached dashboard changes. If no dashboard was loaded, it
                // stays null.
                vm.dashboard = vm.dashboard?.copy(balance = r.balance)
                // The server message is used when present; otherwise the text is "Payment
                // <status>" or "Payment submitted". The new balance follows with grouping and two
                // decimals, so 1234.5 shows as "1,234.50".
                result.value = (r.message ?: "Payment ${r.data?.status ?: "submitted"}") +
                    "\nNew balance: ₹${"%,.2f".format(r.balance)}"
            } else payErr.value = r.message ?: "Payment failed"
        } catch (e: Exception) {
            // Transport and HTTP failures are turned into display text by ApiClient.parseError.
            payErr.value = ApiClient.parseError(e)
        } finally {
            // Runs after success, failure or exception alike. It re-enables paying and wipes the
            // PIN, so a retry needs the PIN typed again.
            paying.value = false; pin.value = ""
        }
    }
}

/**
 * Small bold muted heading with 8dp below it.
 */
@Composable
internal fun SectionLabel(s: String) =
    Text(s, color = CoMuted, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))

/**
 * Full-width rounded message box; the caller chooses the background and text colours.
 */
@Composable
internal fun Banner(text: String, bg: Color, fg: Color) =
    Text(text, color = fg, fontSize = 12.5.sp, modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(bg).padding(12.dp))

/**
 * The row click and the radio button both call onSelect, and enabled=false disables both. A
 * selected row gets a 2dp accent border; others get a 1dp grey one. extra draws under the title
 * inside the weighted column.
 */
@Composable
internal fun MethodOption(
    selected: Boolean, enabled: Boolean, title: String, gradient: List<Color>, icon: ImageVector, accent: Color,
    onSelect: () -> Unit, extra: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
            .border(if (selected) 2.dp else 1.dp, if (selected) accent else Color(0xFFE2E8F0), RoundedCornerShape(14.dp))
            .clickable(enabled = enabled, onClick = onSelect).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(11.dp)).background(Brush.linearGradient(gradient)), Alignment.Center) {
            Icon(icon, null, tint = Color.White, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = CoInk, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            extra()
        }
        RadioButton(selected, onSelect, enabled = enabled, colors = RadioButtonDefaults.colors(selectedColor = accent))
    }
}
