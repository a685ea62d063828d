/*
 * Wraps AddMoneyScreen as a navigation destination: back pops the current entry, and checkout
 * pushes a route carrying the chosen amount.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.AddMoneyScreen

internal class AddMoneyDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The amount travels in the route path as text, and CheckoutDestination reads it back from
        // the "amount" argument.
        AddMoneyScreen(
            vm = vm,
            onBack = { nav.popBackStack() },
            onCheckout = { amt: Int -> nav.navigate("checkout/$amt") },
        )
    }
}
