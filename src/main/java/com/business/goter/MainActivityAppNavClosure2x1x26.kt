package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.WebViewScreen

/** Navigation destination content for the terms & conditions screen. */
internal class MainActivityAppNavClosure2x1x26(
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val url = "https://app-host.example/api/mobile/".substringBefore("/api/") + "/Terms"
        WebViewScreen(
            "Terms & Conditions",
            url,
            { nav.popBackStack() },
        )
    }
}
