/*
 * Builds the text of the proceed button from a rupee amount, rounded to whole rupees.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class RechargeButtonLabel(
    private val amt: Double,
) {

    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // amounts below one rupee are shown as 0
        val shown = if (amt >= 1.0) "%.0f".format(amt) else "0"
        // "%.0f" rounds rather than truncates, so 149.6 shows as "₹150".
        Text("Proceed · ₹$shown", fontSize = 15.5.sp, fontWeight = FontWeight.Bold)
    }
}
