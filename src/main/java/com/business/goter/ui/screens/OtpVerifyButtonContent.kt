/*
 * Wraps the verify button's inner content in a callable class. Its invoke reads the view model's
 * loading flag and shows either a small white spinner or the fixed label.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** Button content: spinner while loading, label otherwise. */
internal class OtpVerifyButtonContent(private val vm: AppViewModel) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (vm.loading) {
            // The fixed 20dp size and 2dp stroke keep the spinner small inside the button row in
            // place of the text.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text("Verify & Continue", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}
