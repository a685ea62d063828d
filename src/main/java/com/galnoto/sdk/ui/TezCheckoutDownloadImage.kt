/*
 * Fetches an image over HTTP and decodes it into a bitmap. A bitmap that fails to decode is
 * dropped. The logo and shield URLs also fill shared caches on TezCheckoutBottomSheet. The view is
 * updated on the main thread.
 */
package com.galnoto.sdk.ui

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.galnoto.sdk.GalnoTo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

// Downloads an image, caches the logo or shield bitmap, and shows it in the view
internal class TezCheckoutDownloadImage(
    private val url: String,
    private val imageView: ImageView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // execute() blocks the calling thread, so this must run off Main; only the final view
            // update switches threads.
            val response = OkHttpClient()
                .newCall(Request.Builder().url(url).build())
                .execute()
            val bytes = response.body?.bytes() ?: return
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bmp != null) {
                // Only these two exact URLs built from GalnoTo.baseUrl fill the caches; any other
                // URL is only shown.
                if (url == GalnoTo.baseUrl + "logo.png") TezCheckoutBottomSheet.cachedLogo = bmp
                else if (url == GalnoTo.baseUrl + "common/img/logoshild.png") TezCheckoutBottomSheet.cachedShield = bmp
                withContext(Dispatchers.Main) { imageView.setImageBitmap(bmp) }
            }
        } catch (e: Exception) {
            // Failures leave the view unchanged
        }
    }
}
