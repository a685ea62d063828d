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
import com.business.goter.ui.screens.BbpsScreen

import kotlin.jvm.functions.Function4

internal class BbpsCategoryDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                1126695158,
                changed,
                -1,
                "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:135)"
            )
        }
        val viewModel: AppViewModel = vm
        val category: String? = entry.arguments?.getString("cat")
        composer.startReplaceGroup(1316526507)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            remembered = { nav.popBackStack(); Unit }
            composer.updateRememberedValue(remembered)
        }
        val onBack: () -> Unit =
            remembered as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316527573)
        val navChanged2 = composer.changedInstance(nav)
        var remembered2 = composer.rememberedValue()
        if (navChanged2 || remembered2 === Composer.Empty) {
            remembered2 = { route: String -> nav.navigate(route) }
            composer.updateRememberedValue(remembered2)
        }
        val onOpenCategory: (String) -> Unit =
            remembered2 as Function1<String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316529068)
        val navChanged3 = composer.changedInstance(nav)
        var remembered3 = composer.rememberedValue()
        if (navChanged3 || remembered3 === Composer.Empty) {
            remembered3 = { nav.navigate("pay") }
            composer.updateRememberedValue(remembered3)
        }
        val onPay: () -> Unit =
            remembered3 as Function0<Unit>
        composer.endReplaceGroup()
        BbpsScreen(
            vm = viewModel,
            preselect = category,
            onBack = onBack,
            onSelect = onOpenCategory,
            onDone = onPay,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
