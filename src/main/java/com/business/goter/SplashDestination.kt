/*
 * Shows the splash screen with the app name and a branding logo, then on welcome replaces itself
 * with home or login, depending on the view model's login state.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.SplashScreen

internal class SplashDestination(
    private val appName: String,
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Prefers the white branding logo, then the plain branding logo, then logoUrl; a blank
        // logoUrl is turned into null, so the screen receives null instead.
        val logo = vm.branding?.logo_white ?: vm.branding?.logo ?: vm.logoUrl?.ifBlank { null }
        SplashScreen(
            appName = appName,
            logoUrl = logo,
            onWelcome = {
                // Go to home when logged in, otherwise to login.
                val route = if (vm.loggedIn) "home" else "login"
                nav.navigate(route) {
                    // Remove splash so Back doesn't return to loading.
                    popUpTo("splash") { inclusive = true }
                }
            })
    }
}
