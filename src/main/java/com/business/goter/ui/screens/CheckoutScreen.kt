/*
 * Creates an add-money order on the server for the given rupee amount, hands that order to
 * TezPay.start and shows the outcome. Two LaunchedEffects run in sequence. The first fills `order`
 * or `message` and clears `creating`. The second is keyed on the order id, so it runs again once
 * an order id appears, and TezPay's callbacks then set `status` and `message`. The `when` in the
 * body picks one view from this shared state. On success, recordPaymentResult asks the server for
 * the order's status and writes the returned balance into the view model's dashboard.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.business.goter.data.AddMoneyData
import com.business.goter.data.AddMoneyRequest
import com.business.goter.data.ApiClient
import com.business.goter.data.TezPay
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.launch

/**
 * Dark text colour for result titles. Being internal, it is visible to the rest of the module.
 */
internal val CoInk = Color(0xFF141A2E)

/**
 * Checkout screen. Creates an order via [ApiClient.service.addMoney], then hands it
 * to [TezPay.start] and shows the success / failure / pending result.
 */
@Composable
fun CheckoutScreen(vm: AppViewModel, amount: Int, onBack: () -> Unit, onDone: () -> Unit) {
    // This scope is tied to the composition. TezPay's callbacks are not suspend functions, so they
    // launch recordPaymentResult on it, and that work is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // This is null when the context is not a FragmentActivity. In that case TezPay is never
    // started and the screen stays on "Opening secure payment…" once the order exists.
    val activity = context as? FragmentActivity
    val primary = MaterialTheme.colorScheme.primary

    val bgDeep = Color(0xFF12172B)

    var order by remember { mutableStateOf<AddMoneyData?>(null) }
    var creating by remember { mutableStateOf(true) }
    var status by remember { mutableStateOf<String?>(null) } // SUCCESS | FAILED | PENDING
    // Holds the server's error text, the exception fallback or TezPay's result text, depending on
    // which step set it last.
    var message by remember { mutableStateOf<String?>(null) }

    // Create the order once.
    LaunchedEffect(Unit) {
        creating = true
        try {
            // The Int amount is sent as a Double, e.g. 500 becomes 500.0.
            val res = ApiClient.service.addMoney(AddMoneyRequest(amount.toDouble()))
            // An unsuccessful response leaves `order` null, so the body shows ErrorView with the
            // server's message, or with the default text if that message is null.
            if (res.success) order = res.data else message = res.message
        } catch (e: Exception) {
            // Any exception leaves `order` null and replaces the message with fixed text.
            message = "Could not start payment. Try again."
        } finally {
            // This runs in finally so the loading state ends on success, on a server error and on
            // an exception alike.
            creating = false
        }
    }

    // Launch TezPay once the order exists.
    LaunchedEffect(order?.order_id) {
        // The delegated state is copied into locals so the null checks below smart-cast.
        val o = order
        val act = activity
        if (o != null && act != null) {
            // The callbacks ignore their first argument. onSuccess sets the status before
            // confirming with the server. onFailed falls back to fixed text when TezPay's message
            // is blank.
            TezPay.start(
                activity = act,
                order = o,
                onSuccess = { _, utr ->
                    status = "SUCCESS"; message = "Payment successful. UTR: $utr"
                    scope.launch { recordPaymentResult(o, vm) }
                },
                onFailed = { _, msg ->
                    status = "FAILED"; message = msg.ifBlank { "Payment failed or cancelled." }
                },
                onPending = { _ ->
                    status = "PENDING"; message = "Payment pending — hum confirm hote hi credit kar denge."
                },
            )
        }
    }

    BrandScaffold("Payment", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6FB)).padding(16.dp)) {
            // The amount header is drawn above every state, including loading and error.
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = bgDeep) { tezPayBlock(bgDeep, primary, amount) }

            when {
                // Status cases are checked first, so a payment result replaces any loading or
                // error view. "%,d" groups digits by the default locale; in an English locale
                // 12500 shows as 12,500.
                status == "SUCCESS" -> ResultView(Color(0xFFE6F4EA), Icons.Filled.CheckCircle, Color(0xFF16A34A),
                    "Payment successful", "₹${"%,d".format(amount)} added to your wallet", onDone)
                status == "FAILED" -> ResultView(Color(0xFFFEECEC), Icons.Filled.Cancel, Color(0xFFDC2626),
                    "Payment failed", message ?: "Payment cancelled or failed.", onDone)
                status == "PENDING" -> ResultView(Color(0xFFFFF7E6), Icons.Filled.Schedule, Color(0xFFB45309),
                    "Payment pending", message ?: "We'll credit your wallet once confirmed.", onDone)
                // `creating` is tested before `order == null`, so the error view does not flash
                // while the request is still in flight.
                creating -> LoadingView("Preparing payment…")
                order == null -> ErrorView(message ?: "Online payment isn't available right now.")
                else -> LoadingView("Opening secure payment…")
            }
        }
    }
}

@Composable
private fun tezPayBlock(bgDeep: Color, primary: Color, amount: Int) {
    // The gradient runs from the card's deep background into the theme's primary colour.
    Column(Modifier.fillMaxWidth().background(Brush.linearGradient(listOf(bgDeep, primary))).padding(20.dp)) {
        Text("Adding to wallet", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
        Text("₹${"%,d".format(amount)}", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Text("Secure UPI payment · TezPay", color = Color.White.copy(alpha = 0.7f), fontSize = 11.5.sp)
    }
}

// Confirms the paid order with the server and refreshes the wallet balance.
private suspend fun recordPaymentResult(o: AddMoneyData, vm: AppViewModel) {
    try {
        // A null order id is sent as an empty string.
        val r = ApiClient.service.addMoneyStatus(o.order_id ?: "")
        // Only the balance is replaced and the other dashboard fields are kept. A null dashboard
        // stays null. A failed status or an exception leaves the balance unchanged and shows
        // nothing to the user.
        if (r.success) vm.dashboard = vm.dashboard?.copy(balance = r.balance)
    } catch (_: Exception) { }
}

@Composable
private fun LoadingView(text: String) {
    Column(Modifier.fillMaxWidth().padding(top = 46.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp)); Text(text, color = Color(0xFF64748B))
        }
    }
}

@Composable
private fun ErrorView(text: String) {
    Row(
        Modifier.fillMaxWidth().padding(top = 20.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFFFEECEC)).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.ErrorOutline, null, modifier = Modifier.size(20.dp), tint = Color(0xFFDC2626))
        Spacer(Modifier.width(10.dp)); Text(text, color = Color(0xFFB91C1C), fontSize = 12.5.sp)
    }
}

/**
 * In this file onContinue is always CheckoutScreen's onDone, whichever result is shown.
 */
@Composable
private fun ResultView(bg: Color, icon: ImageVector, tint: Color, title: String, sub: String, onContinue: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(top = 36.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(82.dp).clip(CircleShape).background(bg), contentAlignment = Alignment.Center) {
            Icon(icon, null, modifier = Modifier.size(48.dp), tint = tint)
        }
        Spacer(Modifier.height(18.dp))
        Text(title, color = CoInk, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Text(sub, color = Color(0xFF64748B), fontSize = 13.sp)
        Spacer(Modifier.height(26.dp))
        Button(onClick = onContinue, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(14.dp)) {
            Text("Continue", fontWeight = FontWeight.Bold)
        }
    }
}
