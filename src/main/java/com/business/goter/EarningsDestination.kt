/*
 * Wraps the earnings screen as navigation content that needs only the controller, whose stack it
 * pops when the screen goes back.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.EarningsScreen

internal class EarningsDestination(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // No screen arguments are read from the entry.
        EarningsScreen(onBack = { nav.popBackStack() })
    }
}
