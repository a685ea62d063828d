/*
 * Shows the splash: a brand-coloured gradient with an optional logo and the app name, plus a
 * one-shot effect that waits for a branding reload, pauses, then calls onWelcome. The name and
 * logo drawn are the parameters given at composition, not the result of the reload. When vm is not
 * passed, the default is the view model scoped to the hosting activity, so the composition's
 * context must be a FragmentActivity.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.delay

/**
 * Start screen: app name and logo (from branding, cached in Prefs), while the
 * branding is refreshed; then [onWelcome] picks login or home.
 */
@Composable
fun SplashScreen(
    appName: String,
    logoUrl: String?,
    onWelcome: () -> Unit,
    vm: AppViewModel = viewModel(LocalContext.current as FragmentActivity),
) {
    val brand = MaterialTheme.colorScheme.primary
    // join suspends until the branding job ends, so onWelcome never runs before it, and then 800
    // ms more; if the screen leaves composition first, the effect is cancelled and onWelcome is
    // not called.
    LaunchedEffect(Unit) {
        vm.loadBranding().join()
        delay(800)
        onWelcome()
    }
    Column(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(brand, lerp(brand, Color.Black, 0.28f)))),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null or blank logo URL skips both the image and its spacer, leaving only the centred
        // name.
        if (!logoUrl.isNullOrBlank()) {
            coil.compose.AsyncImage(model = logoUrl, contentDescription = appName, modifier = Modifier.size(96.dp))
            Spacer(Modifier.height(16.dp))
        }
        Text(appName, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
    }
}
