/*
 * Shows the checkout screen for an amount parsed from the route; back pops only this entry, while
 * finishing pops every entry above home and keeps home itself.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.CheckoutScreen

internal class CheckoutDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Missing or non-numeric text, such as "abc", yields 0.
        val amt = entry.arguments?.getString("amount")?.toIntOrNull() ?: 0
        CheckoutScreen(
            vm = vm,
            amount = amt,
            onBack = { nav.popBackStack() },
            onDone = { nav.popBackStack("home", false) },
        )
    }
}
