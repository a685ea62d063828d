package com.business.goter.ui.screens

import androidx.compose.foundation.layout.padding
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

/** Hint text telling the user which code to enter in test mode. */
internal class OtpVerifyScreenOtpVerifyScreenClosure7x2x1x1x1(private val primary: Color) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 0b0011 == 0b0010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -657635302, changed, -1,
                "com.business.goter.ui.screens.OtpVerifyScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OtpVerifyScreen.kt:155)"
            )
        }
        Text("Test mode — use 123456", modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        if (isTraceInProgress()) traceEventEnd()
    }
}
