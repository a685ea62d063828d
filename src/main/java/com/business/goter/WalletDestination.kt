/*
 * Hosts WalletScreen with the shared view model; back pops the current entry, and the add-money
 * action pushes the "addmoney" route, which leaves the wallet beneath it so that back returns
 * here.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.WalletScreen

internal class WalletDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WalletScreen(
            vm = vm,
            onBack = { nav.popBackStack() },
            onAddMoney = { nav.navigate("addmoney") },
        )
    }
}
