/*
 * Shows a row of three stat cards for member count, active count and team balance. Each figure
 * prefers the backend DownlineStats in statsState and falls back to a value computed from
 * membersState when statsState is null or that field yields null.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member

/** Stats row using backend stats when available, else computed from members. */
@Composable
internal fun DownlineStatsRow(
    statsState: MutableState<DownlineStats?>,
    membersState: MutableState<List<Member>>
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        val s = statsState.value
        StatCard(
            Modifier.weight(1f),
            "Members",
            (s?.total ?: membersState.value.size).toString(),
            Ink
        )
        StatCard(
            Modifier.weight(1f),
            "Active",
            (s?.active ?: membersState.value.count { it.active }).toString(),
            GreenC
        )
        // The %,.0f format groups thousands with the default locale's separator and rounds to
        // whole units, so 1234567.6 shows as ₹1,234,568 in an English locale.
        val bal = s?.balance ?: membersState.value.sumOf { it.balance }
        // Weights of 1.3 against 1 and 1 give this card 1.3/3.3, about 39%, of the width left
        // after spacing.
        StatCard(
            Modifier.weight(1.3f),
            "Team Balance",
            "₹${"%,.0f".format(bal)}",
            Color(0xFF0891B2)
        )
    }

}
