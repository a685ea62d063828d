/*
 * Feeds the daybook screen to the navigation host with the stored view model and a back action
 * that pops the controller's stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.DaybookScreen

internal class DaybookDestination(
    private val model: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Each call passes the same stored model instance.
        DaybookScreen(model = model, onBack = { nav.popBackStack() })
    }
}
