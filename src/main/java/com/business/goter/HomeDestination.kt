/*
 * Draws the home screen and forwards any route it opens to the NavHostController. Logout calls the
 * view model first and only then navigates to login.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.HomeScreen

internal class HomeDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onNavigate: (String) -> Unit =
            remember(nav) { { route: String -> nav.navigate(route) } }
        val onLogout: () -> Unit =
            remember(vm, nav) {
                {
                    vm.logout()
                    // popUpTo(0) pops the existing back stack while navigating, so pressing Back
                    // from login does not return to home after logout.
                    nav.navigate("login") { popUpTo(0) }
                    Unit
                }
            }
        HomeScreen(
            vm = vm,
            onOpen = onNavigate,
            onLogout = onLogout,
        )
    }
}
