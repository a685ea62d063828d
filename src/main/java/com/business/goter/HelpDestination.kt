/*
 * Renders the help and support screen, giving it the view model, a back action that pops the back
 * stack and a navigate action for routes the screen chooses.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.HelpSupportScreen

/** Navigation destination content for the help & support screen. */
internal class HelpDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The callbacks are positional, with the pop passed before the route callback.
        HelpSupportScreen(
            model,
            { nav.popBackStack() },
            { route -> nav.navigate(route) },
        )
    }
}
