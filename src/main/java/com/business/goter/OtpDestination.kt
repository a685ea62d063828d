/*
 * Renders the OTP verification screen with a callback that opens home and one that goes back,
 * restarting at login when nothing can be popped.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.OtpVerifyScreen

/** Navigation destination content for the OTP verification screen. */
internal class OtpDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        OtpVerifyScreen(
            model,
            {
                // If login is on the back stack, every entry down to and including it is popped
                // before home is pushed, so Back from home skips this screen.
                nav.navigate("home") { popUpTo("login") { inclusive = true } }
            },
            {
                // Nothing to go back to: restart at the login screen
                if (!nav.popBackStack()) {
                    nav.navigate("login") { popUpTo(0) }
                }
            },
        )
    }
}
