/*
 * Renders the amount step of the recharge form: a digit-only text field, a scrollable row of
 * preset amount chips and, when there is a positive earning, a green banner showing it. The field
 * and the chips both write to the same amount state that the caller owns, so whatever is typed or
 * tapped last wins. Earning is only read here; the caller must update it to show or hide the
 * banner.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/* ----------------------------------------------------------- amount ------------------------------------------------------ */

internal class RechargeAmountSection(
    private val primary: Color,
    private val amount: MutableState<String>,
    private val isDth: Boolean,
    private val earning: MutableState<Double>,
) {

    /**
     * Draws the step header, the field, the presets and the optional banner, in that order, each
     * separated by a spacer.
     */
    @Composable
    operator fun invoke(sectionScope: ColumnScope) {
        StepHead(3, "Amount", primary); Spacer(Modifier.height(12.dp))
        // DTH recharges get four larger presets (200 to 600); all others get six, from 10 to 500.
        val presets = if (isDth) listOf(200, 300, 500, 600) else listOf(10, 20, 50, 100, 200, 500)
        // For example, pasting "1,234,5678" keeps the digits "12345678" and then cuts them to
        // "123456".
        OutlinedTextField(
            // digits only, at most six of them
            value = amount.value, onValueChange = { s -> amount.value = s.filter { it.isDigit() }.take(6) },
            modifier = Modifier.fillMaxWidth(), singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            placeholder = { Text("Enter amount") }, prefix = { Text("₹") },
            shape = InputShape, colors = fieldColors(primary),
        )
        Spacer(Modifier.height(10.dp))
        // Horizontal scrolling lets the chips run past the screen width instead of being squeezed.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            // Tapping a chip overwrites the amount, so tapping 50 sets it to "50". Chips skip the
            // field's filter, but every preset is already short and digit-only.
            presets.forEach { v ->
                Box(
                    Modifier.padding(end = 8.dp).clip(RoundedCornerShape(9.dp)).border(1.dp, Line, RoundedCornerShape(9.dp))
                        .background(Color.White).clickable { amount.value = v.toString() }.padding(horizontal = 14.dp, vertical = 7.dp),
                ) { Text("₹$v", color = Ink, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold) }
            }
        }

        // A zero or negative earning hides the banner entirely.
        if (earning.value > 0.0) {
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier.fillMaxWidth().clip(InputShape).background(Color(0xFFEAF7EF)).padding(11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Savings, null, Modifier.size(17.dp), tint = Color(0xFF16A34A))
                Spacer(Modifier.width(7.dp))
                // Two decimals are always shown, so an earning of 3.5 reads "₹3.50". The decimal
                // separator follows the device's default locale.
                Text(
                    "You earn ₹${"%.2f".format(earning.value)} on this recharge",
                    color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
