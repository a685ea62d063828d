/*
 * Shows how many characters the shared mobile state holds, out of 10, and refreshes on each
 * recomposition.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class RegisterMobileCounter(
    private val mobile: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "${mobile.value.length}/10",
            modifier = Modifier.padding(end = 10.dp),
            color = Color(0xFFA0AAB8),
            fontSize = 11.sp
        )
    }
}
