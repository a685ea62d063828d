/*
 * Draws the inside of the pay button: a lock icon, a gap, then a label. The label shows the
 * formatted amount when instantValid is true and a prompt to enter an amount otherwise.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AddMoneyPayButtonContent(
    private val instantValid: Boolean,
    private val amt: Int,
) {

    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // The icon has no content description because the text label next to it carries the
        // meaning.
        Icon(
            Icons.Filled.Lock,
            contentDescription = null,
            modifier = Modifier.size(17.dp)
        )
        Spacer(Modifier.width(8.dp))
        // Only instantValid picks the label; amt is not checked here, and 1500 reads "Continue to
        // pay ₹1,500".
        val label = if (instantValid) {
            "Continue to pay ₹" + String.format("%,d", amt)
        } else {
            "Enter an amount"
        }
        Text(label, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
