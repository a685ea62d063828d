/*
 * Builds a Google Play recharge form that takes a 10-digit mobile number and a rupee amount, then
 * hands a PendingPayment to the view model before calling onCheckout. Startup effects swap in the
 * first server-listed "PlayCode" operator and load the user profile if it is absent. Each change
 * to the amount restarts a debounced commission lookup, whose result drives the earnings banner.
 * The proceed button stays disabled until the number has exactly 10 digits, the amount is at least
 * 1, and the view model is not loading.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.Operator
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.delay

@Composable
fun GooglePlayScreen(vm: AppViewModel, onBack: () -> Unit, onCheckout: () -> Unit = {}) {
    val scope = rememberCoroutineScope()
    val gold = MaterialTheme.colorScheme.primary
    val ink = Color(0xFF141A2E)
    // This hard-coded operator is what the form uses if the operator list request fails or returns
    // no entries.
    val operator = remember { mutableStateOf(Operator("GPR","Google Play Recharge","PlayCode",null)) }
    val number = remember { mutableStateOf("") }; val amount = remember { mutableStateOf("") }
    val earning = remember { mutableStateOf(0.0) }; val result = remember { mutableStateOf<String?>(null) }
    val quick = listOf(100, 200, 500, 1000, 1500)

    // Failures are swallowed so the screen still works with the default operator; only the first
    // entry of the response is used.
    LaunchedEffect(Unit) { try { val r = ApiClient.service.operators("PlayCode"); r.data.firstOrNull()?.let { operator.value = it } } catch (_: Exception) {} }
    LaunchedEffect(Unit) { if (vm.me == null) vm.loadMe() }
    // The effect is keyed on the amount text, so each keystroke cancels the pending run, and the
    // 450 ms delay acts as a debounce. Typing 5, 50 and 500 quickly sends only one request, for
    // 500. Amounts below 1, and any failed request, reset earning to 0, which hides the banner.
    LaunchedEffect(amount.value) { val v = amount.value.toDoubleOrNull() ?: 0.0; if (v >= 1.0) { delay(450); earning.value = try { ApiClient.service.commission(operator.value.code, v).earning } catch (_: Exception) { 0.0 } } else earning.value = 0.0 }

    BrandScaffold("Google Play", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color.White, shadowElevation = 1.dp) {
                Column(Modifier.padding(16.dp)) {
                    Text("PLAY RECHARGE · GU CODE", color = ink, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(14.dp))
                    Label("MOBILE NUMBER")
                    // Non-digits are dropped before truncating, so pasting "98-765 43210" keeps
                    // "9876543210".
                    OutlinedTextField(number.value, { number.value = it.filter(Char::isDigit).take(10) }, Modifier.fillMaxWidth(), singleLine = true)
                    Spacer(Modifier.height(12.dp))
                    Label("AMOUNT (₹)")
                    // The five-digit cap limits the amount to 99999, and since there is no decimal
                    // point, amounts are whole rupees.
                    OutlinedTextField(amount.value, { amount.value = it.filter { c -> c.isDigit() }.take(5) }, Modifier.fillMaxWidth(), singleLine = true, leadingIcon = { Text("₹", Modifier.padding(start = 16.dp), color = ink, fontWeight = FontWeight.Bold) })
                    Row(Modifier.horizontalScroll(rememberScrollState()).padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip is highlighted only on an exact text match, so "0100" parses as
                        // 100 but leaves the ₹100 chip unselected.
                        quick.forEach { q -> val sel = amount.value == q.toString(); Surface(shape = CircleShape, color = if (sel) gold.copy(0.16f) else Cream, modifier = Modifier.clickable { amount.value = q.toString() }) { Text("₹$q", Modifier.padding(horizontal = 14.dp, vertical = 6.dp), color = if (sel) gold else ink, fontSize = 13.sp, fontWeight = FontWeight.Bold) } }
                    }
                    Spacer(Modifier.height(10.dp))
                    // The banner appears only for a positive commission from the debounced lookup
                    // above.
                    if (earning.value > 0) Surface(color = Color(0xFFEAF6EA), shape = RoundedCornerShape(10.dp)) { Text("You earn ${Fmt.rupee(earning.value)}", Modifier.padding(10.dp), color = Color(0xFF2E7D59), fontWeight = FontWeight.SemiBold, fontSize = 13.sp) }
                }
            }
            Spacer(Modifier.height(16.dp))
            val amt = amount.value.toDoubleOrNull() ?: 0.0
            // hasPin is true only if the profile is loaded and its has_pin is true; a null profile
            // yields false. The pending payment is stored before onCheckout runs, so the checkout
            // step can read it.
            Button({ vm.pending = PendingPayment("recharge","Google Play Recharge",operator.value.name,listOf("Number" to number.value),operator.value.code,number.value,amt,hasPin=vm.me?.has_pin==true); onCheckout() }, Modifier.fillMaxWidth().height(52.dp), enabled = !vm.loading && number.value.length == 10 && amt >= 1.0) { GooglePlayProceedButtonContent(vm, amt)(this) }
        }
    }
    // Both dismissing the dialog and pressing OK clear the message; OK also navigates back.
    result.value?.let { msg -> AlertDialog({ result.value = null }, confirmButton = { TextButton({ result.value = null; onBack() }) { Text("OK") } }, title = { Text("Google Play") }, text = { Text(msg) }) }
}

private val Cream = Color(0xFFFFF7E6)

private object Fmt {
    // The format uses a grouping separator and two decimals in the default locale, so 1234.5
    // becomes "₹1,234.50" where commas group thousands.
    fun rupee(v: Double): String = "₹%,.2f".format(v)
}
