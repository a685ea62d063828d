/*
 * Draws the inside of the checkout pay button: a small spinner while a payment is in progress,
 * otherwise an icon, a 7dp gap and a bold label. Both the icon and the label depend on isTez. The
 * paying flag is a shared MutableState, so whoever flips it changes this content without building
 * a new instance.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PaymentCheckoutPayButtonContent(
    private val isTez: Boolean,
    private val paying: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(buttonRow: RowScope) {
        // Reading paying.value here subscribes this composable to the state, so setting it to true
        // elsewhere replaces the icon and label with the spinner on the next recomposition.
        if (paying.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            // The null contentDescription marks the icon as decorative, leaving the text label to
            // describe the button; isTez selects the QR-code icon, otherwise the shield icon.
            Icon(
                imageVector = if (isTez) Icons.Default.QrCode2 else Icons.Default.VerifiedUser,
                contentDescription = null,
                modifier = Modifier.size(17.dp)
            )
            Spacer(Modifier.width(7.dp))
            // The label follows the same isTez choice as the icon, so the two always match.
            Text(
                if (isTez) "Pay via UPI" else "Confirm & Pay",
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
