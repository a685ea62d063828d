package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** Button content: spinner while loading, label otherwise. */
internal class OtpVerifyScreenOtpVerifyScreenClosure7x2x1x1x5(private val vm: AppViewModel) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        if (changed and 0b10001 == 0b10000 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1771841120, changed, -1,
                "com.business.goter.ui.screens.OtpVerifyScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OtpVerifyScreen.kt:223)"
            )
        }
        if (vm.loading) {
            composer.startReplaceGroup(-1450827848)
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-1450824087)
            Text("Verify & Continue", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
