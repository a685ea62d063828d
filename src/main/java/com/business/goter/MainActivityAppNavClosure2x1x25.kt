package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.WebViewScreen

/** Navigation destination content for the privacy policy screen. */
internal class MainActivityAppNavClosure2x1x25(
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val url = "https://app-host.example/api/mobile/".substringBefore("/api/") + "/Privacy"
        WebViewScreen(
            "Privacy Policy",
            url,
            { nav.popBackStack() },
        )
    }
}
