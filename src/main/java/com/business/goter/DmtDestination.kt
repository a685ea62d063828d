/*
 * Wraps DmtScreen as a navigation destination whose only callback, back, pops the current entry
 * off the controller's stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.DmtScreen

internal class DmtDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DmtScreen(onBack = { nav.popBackStack() })
    }
}
