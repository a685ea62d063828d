/*
 * Shows the refer-and-earn page: a header card with the member's mobile number, a terms card built
 * from the dashboard's refer fields, and a button that shares an invite text through the system
 * chooser. On entry it asks the view model to reload the dashboard and the member profile. Until
 * those arrive, the screen renders from whatever the view model already holds, showing zero
 * amounts where dashboard values are missing.
 */
package com.business.goter.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

// ─────────────── Refer & Earn: the dashboard's refer terms, the member's mobile as referrer ───────────────

@Composable
fun ReferralScreen(vm: AppViewModel, appName: String, back: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    val ctx = LocalContext.current
    // Keyed on Unit, so both loads run once each time the screen enters composition rather than on
    // every recomposition.
    LaunchedEffect(Unit) { vm.loadDashboard(); vm.loadMe() }

    // Read on each composition rather than remembered, so a recomposition after the loads picks up
    // the new dashboard and profile.
    val d = vm.dashboard
    // Falls back from the loaded profile to the saved mobile and then to an empty string, which
    // renders as a blank line in the card and in the share text.
    val mobile = vm.me?.mobile ?: vm.savedMobile.orEmpty()
    // Percent mode shows the raw value with a "%" sign, while any other mode formats rupees with
    // grouping and two decimals: 12.5 gives "12.5%" or "₹12.50", and 1500.0 gives "₹1,500.00";
    // format uses the device's default locale for separators.
    val reward = if (d?.refer_mode == "percent") "${d?.refer_value}%" else "₹${"%,.2f".format(d?.refer_value ?: 0.0)}"
    // Label and value pairs, rendered in this order by the terms card below.
    val terms = listOf(
        "Reward per referral" to reward,
        "First-time bonus" to "₹${"%,.2f".format(d?.refer_first ?: 0.0)}",
        "Minimum amount" to "₹${"%,.2f".format(d?.refer_min ?: 0.0)}",
    )

    BrandScaffold("Refer & Earn", back) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), shadowElevation = 2.dp) {
                Column(Modifier.background(Brush.verticalGradient(listOf(primary, primary.copy(alpha = 0.78f)))).padding(20.dp)) {
                    Text("Invite friends to $appName", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("They enter your mobile as referrer when they register.", color = Color.White.copy(alpha = 0.9f),
                        fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    Text(mobile, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 12.dp))
                }
            }
            Spacer(Modifier.height(16.dp))
            Text("TERMS", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
                Column(Modifier.padding(14.dp)) {
                    // Each pair is destructured into its label, which takes the spare width
                    // through weight, and its bold value on the right.
                    terms.forEach { (label, value) ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                            Text(label, Modifier.weight(1f), fontSize = 13.sp, color = Color(0xFF64748B))
                            Text(value, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF141A2E))
                        }
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            // The share text is built at tap time from the current mobile, and the chooser has no
            // title; runCatching swallows any failure to start the activity, so a device with no
            // share target simply does nothing.
            Button(onClick = {
                val text = "Join $appName and enter $mobile as referrer when you register."
                runCatching { ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)) }
            }, Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(12.dp)) {
                Text("Share invite", fontWeight = FontWeight.Bold)
            }
        }
    }
}
