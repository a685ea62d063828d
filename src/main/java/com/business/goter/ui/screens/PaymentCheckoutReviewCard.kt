/*
 * Renders the review-and-pay card for a pending payment: a gradient header, the payment's detail
 * rows and payable amount, two payment method options, an optional PIN field, error banners, and
 * Back / Pay buttons. All data and callbacks come in through the constructor, and the UI is drawn
 * by calling the instance, so a caller builds it with current values and invokes it inside a
 * composition. The MutableState fields are shared with the caller: tapping an option writes
 * method, and typing writes pin. The Pay handler receives pin, payErr, paying and result, so its
 * writes reach both this card and the caller. The plain inputs isTez, insuf and canPay are fixed
 * per instance, and nothing here derives them from method.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.CoroutineScope

// Body of the checkout screen: receipt header, transaction details, payment method choice, PIN and actions.
internal class PaymentCheckoutReviewCard(
    private val primary: Color,
    private val payment: PendingPayment,
    private val insuf: Boolean,
    private val isTez: Boolean,
    private val method: MutableState<String>,
    private val balance: Double,
    private val after: Double,
    private val pin: MutableState<String>,
    private val payErr: MutableState<String?>,
    private val onBack: () -> Unit,
    private val onUpiTopUp: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val canPay: Boolean,
    private val paying: MutableState<Boolean>,
    private val result: MutableState<String?>
) {
    /**
     * Reading method, pin, payErr and paying here means a change to any of them recomposes the
     * card. The plain constructor values change only when the caller supplies a new instance.
     */
    @Composable
    operator fun invoke() {
        Column {
            // Receipt header
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = Brush.linearGradient(listOf(CoDark, primary)))
                    .padding(18.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.VerifiedUser,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "Review & Pay",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                Text(
                    text = "Confirm karne se pehle details verify karein",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
            Column(modifier = Modifier.padding(18.dp)) {
                SectionLabel("Transaction Details")
                // Each entry is destructured into a label and a value, and the rows appear in
                // whatever order payment.details yields them.
                payment.details.forEach { (k, v) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label carries weight 1f, so the value is measured first and the
                        // label gets whatever width remains, which keeps the value pinned to the
                        // right edge.
                        Text(
                            text = k, fontSize = 12.5.sp, color = CoMuted,
                            modifier = Modifier.weight(1f)
                        )
                        // A blank value such as "" or "   " is shown as "—", so the row never
                        // renders an empty value cell.
                        Text(
                            text = v.ifBlank { "—" }, fontSize = 13.5.sp,
                            fontWeight = FontWeight.Bold,
                            color = CoInk, modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                    // A divider follows every row, including the last one before the payable
                    // amount.
                    HorizontalDivider(color = Color(0xFFF1F5F9))
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Payable Amount", fontSize = 13.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = CoInk, modifier = Modifier.weight(1f)
                    )
                    // "%,.2f" groups thousands and keeps two decimals, so 12345.5 becomes
                    // "₹12,345.50". String.format without a Locale uses the device default, so the
                    // separators can differ between devices.
                    Text(
                        text = "₹${String.format("%,.2f", payment.amount)}",
                        color = primary, fontSize = 24.sp,
                        fontWeight = FontWeight.Black
                    )
                }

                // Payment method
                Spacer(modifier = Modifier.height(10.dp))
                // The two options are exclusive through method: each onSelect writes its own key
                // ("wallet" or "tez"), and an option shows as selected only when method.value
                // equals that key. Any other value leaves both unselected.
                SectionLabel("Payment Method")
                // Option A — wallet balance
                MethodOption(
                    selected = method.value == "wallet",
                    enabled = true,
                    title = "Wallet Balance",
                    gradient = listOf(primary, Color(0xFF06B6D4)),
                    icon = Icons.Default.AccountBalanceWallet,
                    accent = primary,
                    onSelect = { method.value = "wallet" },
                    extra = { PaymentCheckoutWalletBalanceLine(insuf, balance, after)() }
                )
                // insufficient wallet balance warning
                if (insuf && method.value == "wallet") {
                    // The warning needs both insuf and the wallet option, so it disappears after
                    // switching to "tez" even while the balance is still short.
                    Spacer(modifier = Modifier.height(10.dp))
                    Banner("Wallet balance kam hai. Neeche UPI / QR se pay karein, ya Add Money karein.", Color(0xFFFEF2F2), Color(0xFFDC2626))
                }

                // Option B — UPI / QR
                Spacer(modifier = Modifier.height(10.dp))
                // Unlike the wallet option, whose extra line is built from insuf, balance and
                // after, this option's extra slot is a fixed line of text.
                MethodOption(
                    selected = method.value == "tez",
                    enabled = true,
                    title = "Pay via UPI / QR",
                    gradient = listOf(Color(0xFF16A34A), Color(0xFF06B6D4)),
                    icon = Icons.Default.QrCode2,
                    accent = primary,
                    onSelect = { method.value = "tez" },
                    extra = {
                        Text("G-Pay • PhonePe • Paytm • BHIM mein se koi bhi", fontSize = 11.sp, color = CoMuted)
                    }
                )
                // This banner depends only on payment.gatewayError, so it appears whichever method
                // is selected.
                payment.gatewayError?.let { msg -> Spacer(modifier = Modifier.height(10.dp)); Banner(msg, Color(0xFFFEECEC), Color(0xFFB91C1C)) }

                // PIN when required and not paying via UPI
                if (!isTez && payment.hasPin) {
                    // The condition uses the constructor's isTez rather than method.value, so the
                    // field follows the chosen method only when the caller passes a matching
                    // isTez. When hasPin is false, the field is never shown.
                    Spacer(modifier = Modifier.height(14.dp))
                    SectionLabel("Transaction PIN")
                    // onValueChange keeps digits only and caps the text at four, so pasting
                    // "12a345" stores "1234". The keyboard type and password mask affect only
                    // entry and display, not what is stored.
                    OutlinedTextField(
                        value = pin.value,
                        onValueChange = { pv -> pin.value = pv.filter { ch -> ch.isDigit() }.take(4) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("Enter PIN") },
                        leadingIcon = { PaymentCheckoutPinIcon(primary)() },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        shape = RoundedCornerShape(12.dp)
                    )
                }
                // Placed after the PIN field, the error from payErr sits just above the buttons,
                // and setting payErr back to null removes the banner.
                payErr.value?.let { e -> Spacer(modifier = Modifier.height(12.dp)); Banner(e, Color(0xFFFEECEC), Color(0xFFB91C1C)) }
                Spacer(modifier = Modifier.height(20.dp))

                // CTA row
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // While paying is true, Back is both disabled and guarded inside onClick, so
                    // onBack cannot run mid-payment even if a click arrives before recomposition
                    // disables the button.
                    OutlinedButton(
                        onClick = { if (!paying.value) onBack() },
                        modifier = Modifier.weight(1f).height(50.dp),
                        enabled = !paying.value,
                        shape = RoundedCornerShape(12.dp),
                        content = { Text("Back") }
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // Weights 1f and 2f split the width left after the 12.dp spacer one to two, so
                    // Pay is twice as wide as Back. Its enabled state comes only from canPay.
                    // onConfirm receives the shared state holders, so anything it writes to
                    // payErr, paying, pin or result shows here on the next recomposition. The
                    // content lambda passes the Button's RowScope along with paying.
                    Button(
                        onClick = { onConfirm(isTez, onUpiTopUp, payment, scope, payErr, vm, paying, pin, result) },
                        modifier = Modifier.weight(2f).height(50.dp),
                        enabled = canPay,
                        shape = RoundedCornerShape(12.dp),
                        content = { PaymentCheckoutPayButtonContent(isTez, paying)(this) }
                    )
                }
            }
        }
    }
}
