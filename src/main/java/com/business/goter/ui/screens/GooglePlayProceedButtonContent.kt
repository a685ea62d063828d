/*
 * Draws the proceed button's content from the view model's loading flag and a fixed amount. The
 * spinner uses the theme's onPrimary color at 22 dp. The amount is formatted as a whole-rupee
 * label.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.ui.AppViewModel

// Content of the proceed button: a spinner while loading, otherwise the rounded amount.
internal class GooglePlayProceedButtonContent(
    private val vm: AppViewModel,
    private val amt: Double,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // vm.loading is read during composition, so the content switches between spinner and label
        // when that value changes.
        if (vm.loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            // Any amount below 1.0 shows as 0, and NaN fails the comparison and also shows 0.
            // Other amounts are rounded by %.0f in the default locale, for example 149.6 gives 150
            // and 1.0 gives 1.
            val line = if (amt >= 1.0) String.format("%.0f", amt) else "0"
            Text(
                "Proceed · ₹$line",
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
            )
        }
    }
}
