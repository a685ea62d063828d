/*
 * Wraps HistoryScreen as a navigation destination; back pops the current entry, and the screen
 * receives neither the view model nor any route argument.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.HistoryScreen

internal class HistoryDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HistoryScreen(onBack = { nav.popBackStack() })
    }
}
