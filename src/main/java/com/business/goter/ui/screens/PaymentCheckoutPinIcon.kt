/*
 * Draws a lock icon tinted with the colour fixed at construction; its null content description
 * marks it as decorative.
 */
package com.business.goter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PaymentCheckoutPinIcon(
    private val primary: Color
) {

    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Lock, null, tint = primary)
    }
}
