/*
 * Renders the profile screen with callbacks to go back, open a route chosen by the screen, and log
 * out before returning to login.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ProfileScreen

/** Navigation destination content for the profile screen. */
internal class ProfileDestination(
    private val nav: NavHostController,
    private val model: AppViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Unlike the other destinations that hold a view model, this one does not pass it to the
        // screen; it is used only for logout.
        ProfileScreen(
            { nav.popBackStack() },
            { route: String -> nav.navigate(route) },
            {
                model.logout()
                nav.navigate("login") { popUpTo(0) }
            },
        )
    }
}
