package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Column {
            // Receipt header
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = androidx.compose.ui.graphics.Brush.linearGradient(listOf(CoDark, primary)))
                    .padding(18.dp)
            ) {
                androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                    androidx.compose.material3.Icon(
                        imageVector = androidx.compose.material.icons.Icons.Default.VerifiedUser,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = androidx.compose.ui.graphics.Color.White
                    )
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
                    androidx.compose.material3.Text(
                        text = "Review & Pay",
                        color = androidx.compose.ui.graphics.Color.White,
                        fontSize = 15.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold
                    )
                }
                androidx.compose.material3.Text(
                    text = "Confirm karne se pehle details verify karein",
                    color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
            androidx.compose.foundation.layout.Column(modifier = Modifier.padding(18.dp)) {
                SectionLabel("Transaction Details")
                payment.details.forEach { (k, v) ->
                    androidx.compose.foundation.layout.Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 9.dp),
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    ) {
                        androidx.compose.material3.Text(
                            text = k, fontSize = 12.5.sp, color = CoMuted,
                            modifier = Modifier.weight(1f)
                        )
                        androidx.compose.material3.Text(
                            text = v.ifBlank { "—" }, fontSize = 13.5.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                            color = CoInk, modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                    androidx.compose.material3.HorizontalDivider(color = androidx.compose.ui.graphics.Color(0xFFF1F5F9))
                }
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 4.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    androidx.compose.material3.Text(
                        text = "Payable Amount", fontSize = 13.5.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold,
                        color = CoInk, modifier = Modifier.weight(1f)
                    )
                    androidx.compose.material3.Text(
                        text = "₹${String.format("%,.2f", payment.amount)}",
                        color = primary, fontSize = 24.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Black
                    )
                }

                // Payment method
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))
                SectionLabel("Payment Method")
                // Option A — wallet balance
                MethodOption(
                    selected = method.value == "wallet",
                    enabled = true,
                    title = "Wallet Balance",
                    gradient = listOf(primary, androidx.compose.ui.graphics.Color(0xFF06B6D4)),
                    icon = androidx.compose.material.icons.Icons.Default.AccountBalanceWallet,
                    accent = primary,
                    onSelect = { method.value = "wallet" },
                    extra = { PaymentCheckoutWalletBalanceLine(insuf, balance, after)() }
                )
                // insufficient wallet balance warning
                if (insuf && method.value == "wallet") {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))
                    Banner("Wallet balance kam hai. Neeche UPI / QR se pay karein, ya Add Money karein.", androidx.compose.ui.graphics.Color(0xFFFEF2F2), androidx.compose.ui.graphics.Color(0xFFDC2626))
                }

                // Option B — UPI / QR
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))
                MethodOption(
                    selected = method.value == "tez",
                    enabled = true,
                    title = "Pay via UPI / QR",
                    gradient = listOf(androidx.compose.ui.graphics.Color(0xFF16A34A), androidx.compose.ui.graphics.Color(0xFF06B6D4)),
                    icon = androidx.compose.material.icons.Icons.Default.QrCode2,
                    accent = primary,
                    onSelect = { method.value = "tez" },
                    extra = {
                        androidx.compose.material3.Text("G-Pay • PhonePe • Paytm • BHIM mein se koi bhi", fontSize = 11.sp, color = CoMuted)
                    }
                )
                payment.gatewayError?.let { msg -> androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp)); Banner(msg, androidx.compose.ui.graphics.Color(0xFFFEECEC), androidx.compose.ui.graphics.Color(0xFFB91C1C)) }

                // PIN when required and not paying via UPI
                if (!isTez && payment.hasPin) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(14.dp))
                    SectionLabel("Transaction PIN")
                    androidx.compose.material3.OutlinedTextField(
                        value = pin.value,
                        onValueChange = { pv -> pin.value = pv.filter { ch -> ch.isDigit() }.take(4) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { androidx.compose.material3.Text("Enter PIN") },
                        leadingIcon = { PaymentCheckoutPinIcon(primary)() },
                        singleLine = true,
                        visualTransformation = androidx.compose.ui.text.input.PasswordVisualTransformation(),
                        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.NumberPassword),
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)
                    )
                }
                payErr.value?.let { e -> androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp)); Banner(e, androidx.compose.ui.graphics.Color(0xFFFEECEC), androidx.compose.ui.graphics.Color(0xFFB91C1C)) }
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(20.dp))

                // CTA row
                androidx.compose.foundation.layout.Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = androidx.compose.ui.Alignment.Top) {
                    androidx.compose.material3.OutlinedButton(
                        onClick = { if (!paying.value) onBack() },
                        modifier = Modifier.weight(1f).height(50.dp),
                        enabled = !paying.value,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                        content = { androidx.compose.material3.Text("Back") }
                    )
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(12.dp))
                    androidx.compose.material3.Button(
                        onClick = { onConfirm(isTez, onUpiTopUp, payment, scope, payErr, vm, paying, pin, result) },
                        modifier = Modifier.weight(2f).height(50.dp),
                        enabled = canPay,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                        content = { PaymentCheckoutPayButtonContent(isTez, paying)(this) }
                    )
                }
            }
        }
    }
}
