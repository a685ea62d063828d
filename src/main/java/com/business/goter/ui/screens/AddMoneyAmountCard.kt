/*
 * Renders the amount-entry card for adding money: a rupee-prefixed text field, a divider, a grid
 * of preset chips and a note on the minimum amount. The text field and the chips both write into
 * the same caller-owned amount state, so typing and tapping stay in sync. A chip shows as selected
 * whenever that string equals its value. The divider colour depends on amt, which the caller
 * passes in separately rather than reading from the amount string here. The note depends on the
 * method state.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds only the card's inputs, and invoke draws it; because amount and method are MutableStates
 * owned by the caller, every edit made here reaches the caller too.
 */
internal class AddMoneyAmountCard(
    private val amt: Int,
    private val primary: Color,
    private val presets: List<Int>,
    private val minAmt: Int,
    private val amount: MutableState<String>,
    private val method: MutableState<String>,
) {

    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(
                "ENTER AMOUNT",
                color = InkMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp
            )
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    "₹",
                    color = InkDark,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.width(6.dp))
                // Input is filtered before it is stored, so pasting "1,500" stores "1500" and the
                // largest amount that can be entered is 999999.
                BasicTextField(
                    value = amount.value,
                    // keep digits only, at most six of them
                    onValueChange = { v -> amount.value = v.filter { ch -> ch.isDigit() }.take(6) },
                    textStyle = TextStyle(
                        color = InkDark,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    decorationBox = addMoneyAmountDecoration(amount),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // The divider uses the primary colour only when amt is positive, for example amt 0
            // gives the light grey line.
            HorizontalDivider(thickness = 1.5.dp, color = if (amt > 0) primary else Color(0xFFEEF0F4))
            Spacer(Modifier.height(16.dp))
            // Presets are laid out three per row, so five presets give one row of three and one
            // row of two.
            for (chunk in presets.chunked(3)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    for (p in chunk) {
                        // The "%,d" pattern adds the default locale's grouping separator, so 2000
                        // becomes "₹2,000".
                        val label = "₹" + String.format("%,d", p)
                        // Selection compares strings, so a typed "0500" does not select the 500
                        // chip; tapping stores the plain digits.
                        PresetChip(label, Modifier.weight(1f), primary, selected = amount.value == p.toString()) {
                            amount.value = p.toString()
                        }
                    }
                    // Short rows are padded with weighted spacers so their chips keep the same
                    // width as in a full row; a row of two gets one spacer.
                    repeat(3 - chunk.size) { Spacer(Modifier.weight(1f)) }
                }
                Spacer(Modifier.height(8.dp))
            }
            // Only the "manual" method shows the caller's minAmt; every other method shows a fixed
            // ₹1 minimum.
            if (method.value == "manual") {
                Text("Min ₹$minAmt · admin verify karne ke baad add hoga", color = Color(0xFFA0A8B4), fontSize = 11.5.sp)
            } else {
                Text("Min ₹1 · added instantly on payment", color = Color(0xFFA0A8B4), fontSize = 11.5.sp)
            }
        }
    }
}
