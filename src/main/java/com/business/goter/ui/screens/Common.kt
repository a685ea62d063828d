/*
 * Provides a shared screen frame: a Material 3 Scaffold whose top bar is a plain Row with a white
 * back button, the title, and caller-supplied actions. The actions are pushed to the far end of
 * the bar. The content lambda receives the Scaffold's inner padding, and the screen background
 * behind it is a fixed light grey.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.R

@Composable
fun BrandScaffold(
    title: String, onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    val primary = MaterialTheme.colorScheme.primary
    // The bar is 56dp tall. Its vertical gradient starts at the primary colour mixed 45% toward
    // black (lerp fraction .45) and ends at pure primary at the bottom.
    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth()
                .background(Brush.verticalGradient(listOf(lerp(primary, Color.Black, .45f), primary)))
                .height(56.dp).padding(start=4.dp, end=12.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Back handling is left entirely to the caller's onBack; nothing is navigated
                // here.
                IconButton(onClick = onBack) {
                    // The arrow is drawn white at 26dp to stand out on the dark gradient, and it
                    // has no content description.
                    Icon(painterResource(R.drawable.ic_arrow_left), null, tint=Color.White, modifier=Modifier.size(26.dp))
                }
                Text(title, color = Color.White, fontSize=18.sp, fontWeight=FontWeight.Medium)
                // The weighted spacer takes all remaining width, so the actions sit flush at the
                // end. With the default empty actions, the row ends in blank space.
                Spacer(Modifier.weight(1f))
                actions()
            }
        },
        containerColor = Color(0xFFF4F6FB)
    ) { content(it) }
}
