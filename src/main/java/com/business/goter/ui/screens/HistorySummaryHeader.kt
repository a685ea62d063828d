/*
 * Draws the top card of the history list: a gradient panel from a dark fixed colour to the primary
 * colour, the sales total in rupees, and three counters for total, successful and other
 * transactions. All figures arrive precomputed through the constructor, and this class only
 * formats and lays them out. It is invoked with a LazyItemScope, so it is emitted as an item of a
 * lazy list.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Summary header of the history list: total sales and transaction counts.
internal class HistorySummaryHeader(
    private val primary: Color,
    private val sales: Double,
    private val total: Int,
    private val success: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The four-value padding is start, top, end, bottom, so the bottom gets 20dp against 16dp
        // on the other sides.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xFF1A1A2E), primary
                        )
                    )
                )
                .padding(16.dp, 16.dp, 16.dp, 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Total sales (success)",
                color = Color.White.copy(0.72f),
                fontSize = 11.sp
            )
            // %,.2f groups thousands and keeps two decimals, e.g. 123456.5 becomes ₹123,456.50;
            // with no locale given, the separators follow the default locale.
            Text(
                "₹${String.format("%,.2f", sales)}",
                color = Color.White,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each counter gets the same weight 1f modifier from the Row scope, so they are
                // meant to take equal shares of the width left after the two 10dp gaps.
                MiniStat(Modifier.weight(1f), total.toString(), "Total")
                MiniStat(Modifier.weight(1f), success.toString(), "Success")
                // Other is derived rather than counted: total 10 with success 7 shows 3.
                MiniStat(Modifier.weight(1f), (total - success).toString(), "Other")
            }
        }
    }
}
