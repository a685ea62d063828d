/*
 * Routes the login screen's outcomes to navigation: success moves to home and clears login from
 * the stack, while forgot, register and OTP each open their own route.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.LoginScreen

internal class LoginDestination(
    private val model: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Popping up to login with inclusive set also removes the login entry, so pressing back
        // from home does not reopen it.
        LoginScreen(
            model = model,
            onLogin = { nav.navigate("home") { popUpTo("login") { inclusive = true } } },
            onForgot = { nav.navigate("forgot") },
            onRegister = { nav.navigate("register") },
            onOtp = {
                // Avoid stacking a second OTP screen on top of the current one
                if (nav.currentDestination?.route != "otp") nav.navigate("otp")
            }
        )
    }
}
