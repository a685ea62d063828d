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
import com.business.goter.ui.screens.HomeScreen

import kotlin.jvm.functions.Function4

internal class HomeDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                693466073,
                changed,
                -1,
                "com.business.goter.AppNav.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:125)"
            )
        }
        val viewModel: AppViewModel = vm
        composer.startReplaceGroup(1316505333)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            remembered = { route: String -> nav.navigate(route) }
            composer.updateRememberedValue(remembered)
        }
        val onNavigate: (String) -> Unit =
            remembered as Function1<String, Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(1316506837)
        val inputsChanged = composer.changed(vm) or composer.changedInstance(nav)
        var rememberedLogout = composer.rememberedValue()
        if (inputsChanged || rememberedLogout === Composer.Empty) {
            rememberedLogout = {
                vm.logout()
                nav.navigate("login") { popUpTo(0) }
                Unit
            }
            composer.updateRememberedValue(rememberedLogout)
        }
        val onLogout: () -> Unit =
            rememberedLogout as Function0<Unit>
        composer.endReplaceGroup()
        HomeScreen(
            vm = viewModel,
            onOpen = onNavigate,
            onLogout = onLogout,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
