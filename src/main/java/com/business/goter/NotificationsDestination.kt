/*
 * Supplies the notifications screen to the navigation host with the stored view model and a back
 * action that pops the stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.NotificationsScreen

internal class NotificationsDestination(
    private val model: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The screen takes its model through a parameter named vm rather than model.
        NotificationsScreen(vm = model, onBack = { nav.popBackStack() })
    }
}
