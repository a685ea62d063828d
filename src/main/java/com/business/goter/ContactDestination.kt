/*
 * Renders the contact-us screen as a navigation destination, wiring its back action to a
 * back-stack pop and its navigate action to whatever route string the screen supplies.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ContactUsScreen

internal class ContactDestination(
    private val model: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The route string is handed to navigate unchanged, so it must name a route known to the
        // same NavHost.
        ContactUsScreen(model = model, onBack = { nav.popBackStack() }, onNavigate = { route: String -> nav.navigate(route) })
    }
}
