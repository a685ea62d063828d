/*
 * Hosts a web page inside the brand scaffold through AndroidView, building one configured WebView
 * in the factory.
 */
package com.business.goter.ui.screens

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

// A web page (privacy policy, terms) shown in an Android WebView under the brand header.
@Composable
fun WebViewScreen(title: String, url: String, back: () -> Unit) {
    BrandScaffold(title, back) { pad ->
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    // A plain WebViewClient keeps followed links inside this view instead of
                    // handing them off.
                    webViewClient = WebViewClient()
                    settings.javaScriptEnabled = true
                    // url is read only here, when the factory first creates the view.
                    loadUrl(url)
                }
            },
            modifier = Modifier.padding(pad).fillMaxSize()
        )
    }
}
