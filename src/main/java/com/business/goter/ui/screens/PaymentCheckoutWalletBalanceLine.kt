/*
 * Builds one line of styled text showing the available balance and the balance after payment. Each
 * amount has a rupee sign, thousands separators and two decimals. The after amount turns red when
 * insuf is true and uses CoInk otherwise.
 */
package com.business.goter.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class PaymentCheckoutWalletBalanceLine(
    private val insuf: Boolean,
    private val balance: Double,
    private val after: Double
) {

    @Composable
    operator fun invoke() {
        // Each segment pushes a style, appends its text, then pops in a finally block. This keeps
        // the builder's style stack balanced even if append throws; without the pop, the next
        // segment would nest inside the previous colour and weight.
        val balanceAnn = AnnotatedString.Builder().let {
            it.pushStyle(SpanStyle(color = CoMuted))
            try {
                it.append("Available ")
            } finally {
                it.pop()
            }
            it.pushStyle(SpanStyle(color = Color(0xFF16A34A), fontWeight = FontWeight.Bold))
            try {
                // For example, a balance of 12345.6 becomes ₹12,345.60. Because format is called
                // without a locale, the default locale decides the separator characters.
                it.append("₹${"%,.2f".format(balance)}")
            } finally {
                it.pop()
            }
            it.pushStyle(SpanStyle(color = CoMuted))
            try {
                it.append("  ·  After ")
            } finally {
                it.pop()
            }
            it.pushStyle(
                SpanStyle(
                    color = if (insuf) Color(0xFFDC2626) else CoInk,
                    fontWeight = FontWeight.Bold
                )
            )
            try {
                it.append("₹${"%,.2f".format(after)}")
            } finally {
                it.pop()
            }
            it.toAnnotatedString()
        }
        Text(balanceAnn, fontSize = 11.5.sp, lineHeight = 15.sp)
    }
}
