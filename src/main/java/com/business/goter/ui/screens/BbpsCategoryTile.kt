package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Category tile: tinted icon above the category label.
internal class BbpsCategoryTile(
    private val ic: Color,
    private val label: String,
    private val iv: ImageVector,
) {
    @Composable
    operator fun invoke() {
        Column(Modifier.fillMaxWidth().padding(vertical = 14.dp, horizontal = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon colour at 12% alpha makes the backdrop, so each tile's tint matches its
            // icon.
            Box(Modifier.size(42.dp).clip(RoundedCornerShape(12.dp)).background(ic.copy(alpha = 0.12f)), Alignment.Center) {
                Icon(iv, null, tint = ic, modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.height(8.dp))
            // Long labels are cut to one line, which keeps every tile the same height.
            Text(label, color = Color(0xFF141A2E), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1)
        }
    }
}
