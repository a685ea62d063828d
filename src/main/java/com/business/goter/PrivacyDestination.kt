/*
 * Shows the privacy policy page in a web view, at an address derived from the API base URL.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.data.ApiClient
import com.business.goter.ui.screens.WebViewScreen

/** Navigation destination content for the privacy policy screen. */
internal class PrivacyDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Keeps the part of the base URL before the first "/api/", so "X/api/v1/" gives
        // "X/Privacy"; a base URL without "/api/" is kept whole.
        val url = ApiClient.baseUrl.substringBefore("/api/") + "/Privacy"
        WebViewScreen(
            "Privacy Policy",
            url,
            { nav.popBackStack() },
        )
    }
}
