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
import com.business.goter.ui.screens.RechargeScreen

import kotlin.jvm.functions.Function4

internal class RechargeDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                837875768,
                changed,
                -1,
                "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:131)"
            )
        }
        val viewModel: AppViewModel = vm
        val typeArg: String? = entry.arguments?.getString("type")
        val serviceType: String = typeArg ?: "Mobile"
        composer.startReplaceGroup(1316514827)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            remembered = { nav.popBackStack(); Unit }
            composer.updateRememberedValue(remembered)
        }
        val onBack: () -> Unit =
            remembered as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316516012)
        val navChanged2 = composer.changedInstance(nav)
        var remembered2 = composer.rememberedValue()
        if (navChanged2 || remembered2 === Composer.Empty) {
            remembered2 = { nav.navigate("pay") }
            composer.updateRememberedValue(remembered2)
        }
        val onConfirm: () -> Unit =
            remembered2 as Function0<Unit>
        composer.endReplaceGroup()
        RechargeScreen(
            vm = viewModel,
            type = serviceType,
            onBack = onBack,
            onCheckout = onConfirm,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
