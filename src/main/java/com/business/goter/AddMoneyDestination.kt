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
import com.business.goter.ui.screens.AddMoneyScreen

internal class AddMoneyDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(196712103, changed, -1, "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:140)")
        }
        AddMoneyScreen(
            vm = vm,
            onBack = { nav.popBackStack() },
            onCheckout = { amt: Int -> nav.navigate("checkout/$amt") },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
