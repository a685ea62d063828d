/*
 * Draws the BBPS screen for a route that carries a category argument. The AppViewModel is passed
 * straight through, and the screen's callbacks are turned into NavHostController actions: back
 * pops the stack, a selection navigates to the route string it supplies, and completion goes to
 * "pay".
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.BbpsScreen

internal class BbpsCategoryDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // This is null when the entry has no "cat" argument, and BbpsScreen then gets no
        // preselection, the same as from BbpsDestination.
        val category: String? = entry.arguments?.getString("cat")
        val onBack: () -> Unit =
            remember(nav) { { nav.popBackStack(); Unit } }
        val onOpenCategory: (String) -> Unit =
            remember(nav) { { route: String -> nav.navigate(route) } }
        val onPay: () -> Unit =
            remember(nav) { { nav.navigate("pay") } }
        BbpsScreen(
            vm = vm,
            preselect = category,
            onBack = onBack,
            onSelect = onOpenCategory,
            onDone = onPay,
        )
    }
}
