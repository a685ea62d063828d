/*
 * Renders the registration screen with the view model, a back-stack pop and a callback that opens
 * home.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.RegisterScreen

/** Navigation destination content for the registration screen. */
internal class RegisterDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        RegisterScreen(
            model,
            { nav.popBackStack() },
            {
                // This is the same transition to home as on the OTP screen: entries down to and
                // including login are popped first, so Back from home does not return to
                // registration.
                nav.navigate("home") { popUpTo("login") { inclusive = true } }
            },
        )
    }
}
