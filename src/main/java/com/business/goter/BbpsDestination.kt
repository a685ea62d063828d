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

internal class BbpsDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                982285463,
                changed,
                -1,
                "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:133)"
            )
        }
        val viewModel: AppViewModel = vm
        composer.startReplaceGroup(1316519019)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            remembered = { nav.popBackStack(); Unit }
            composer.updateRememberedValue(remembered)
        }
        val onBack: () -> Unit =
            remembered as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316520085)
        val navChanged2 = composer.changedInstance(nav)
        var remembered2 = composer.rememberedValue()
        if (navChanged2 || remembered2 === Composer.Empty) {
            remembered2 = { route: String -> nav.navigate(route) }
            composer.updateRememberedValue(remembered2)
        }
        val onOpenCategory: (String) -> Unit =
            remembered2 as Function1<String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316521580)
        val navChanged3 = composer.changedInstance(nav)
        var remembered3 = composer.rememberedValue()
        if (navChanged3 || remembered3 === Composer.Empty) {
            remembered3 = { nav.navigate("pay") }
            composer.updateRememberedValue(remembered3)
        }
        val onPay: () -> Unit =
            remembered3 as Function0<Unit>
        composer.endReplaceGroup()
        // Default mask 2: category keeps its default value
        BbpsScreen(
            vm = viewModel,
            preselect = null,
            onBack = onBack,
            onSelect = onOpenCategory,
            onDone = onPay,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
