/*
 * Supplies the referral screen to the navigation host, giving it the shared view model, an app
 * name fixed at construction, and a back action.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ReferralScreen

/** Navigation destination content for the referral screen. */
internal class ReferralDestination(
    private val model: AppViewModel,
    private val appName: String,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Arguments bind by position, so this order follows ReferralScreen's parameter order
        // rather than its names.
        ReferralScreen(
            model,
            appName,
            { nav.popBackStack() },
        )
    }
}
