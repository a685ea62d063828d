package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.PaymentCheckoutScreen

internal class PaymentCheckoutDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(1271104853, changed, -1, "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:137)")
        }
        PaymentCheckoutScreen(
            vm = vm,
            onBack = { nav.popBackStack() },
            onGotoDmt = { nav.popBackStack("home", false) },
            onAddMoney = { amt: Int -> nav.navigate("checkout/$amt") },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
