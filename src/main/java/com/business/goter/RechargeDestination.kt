/*
 * Draws the recharge screen for the service type taken from the route's "type" argument. Back pops
 * the stack, and checkout navigates to "pay".
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.RechargeScreen

internal class RechargeDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val typeArg: String? = entry.arguments?.getString("type")
        // A missing argument defaults to "Mobile", so a route without "type" still passes a type
        // to RechargeScreen.
        val serviceType: String = typeArg ?: "Mobile"
        val onBack: () -> Unit =
            remember(nav) { { nav.popBackStack(); Unit } }
        val onConfirm: () -> Unit =
            remember(nav) { { nav.navigate("pay") } }
        RechargeScreen(
            vm = vm,
            type = serviceType,
            onBack = onBack,
            onCheckout = onConfirm,
        )
    }
}
