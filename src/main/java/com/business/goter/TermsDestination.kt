/*
 * Shows the terms and conditions page in a web view, at an address built from the API base URL.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.data.ApiClient
import com.business.goter.ui.screens.WebViewScreen

/** Navigation destination content for the terms & conditions screen. */
internal class TermsDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Only the part before the first "/api/" is kept, so "X/api/v1/" becomes "X/Terms"; a base
        // URL without "/api/" is used whole.
        val url = ApiClient.baseUrl.substringBefore("/api/") + "/Terms"
        WebViewScreen(
            "Terms & Conditions",
            url,
            { nav.popBackStack() },
        )
    }
}
