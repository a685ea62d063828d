/*
 * Renders the forgot-password screen as a navigation destination, handing it the shared view model
 * and two callbacks.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ForgotPasswordScreen

/** Navigation destination content for the forgot password screen. */
internal class ForgotPasswordDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Both callback arguments are the same back-stack pop, so whichever one the screen fires
        // returns to the previous entry.
        ForgotPasswordScreen(
            model,
            { nav.popBackStack() },
            { nav.popBackStack() },
        )
    }
}
