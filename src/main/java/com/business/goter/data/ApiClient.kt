package com.business.goter.data

import com.business.goter.Prefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One shared HTTP client for the app. The Retrofit service is built lazily and built again after
 * baseUrl changes.
 */
object ApiClient {
    // Server ka base URL; start aur tests ise local stub server par point karte hain.
    var baseUrl: String = "https://app-host.example/api/mobile/"
        set(v) { field = v; api = null }

    // Session expire (HTTP 401) hone par call hota hai; AppViewModel set karta hai.
    var onAuthExpired: (() -> Unit)? = null

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val token = Prefs.token
            val req = chain.request().newBuilder().header("Accept", "application/json")
            // When no token is stored, or the token is blank, the Authorization header is left
            // out.
            if (!token.isNullOrBlank()) req.header("Authorization", "Bearer $token")
            val res = chain.proceed(req.build())
            // Expiry is reported only for a 401 on a request that carried a token. The response is
            // still returned to the caller.
            if (res.code == 401 && !token.isNullOrBlank()) onAuthExpired?.invoke()
            res
        }
        .build()

    /**
     * The baseUrl setter clears this, so the next access to service builds against the new URL.
     */
    private var api: ApiService? = null
    /**
     * Retrofit requires baseUrl to end in "/", otherwise building throws.
     */
    val service: ApiService
        get() = api ?: Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java).also { api = it }

    // Server ke JSON "message" ko user ke liye text banata hai (AppViewModel.apiError bhi yahi use karta hai).
    fun parseError(e: Exception): String = try {
        if (e is retrofit2.HttpException) {
            val body = e.response()?.errorBody()?.string()
            body?.let {
                // A body that is not a JSON object, or has no string "message", gives null and
                // falls back to "Server error (<code>)…".
                try { com.google.gson.JsonParser.parseString(it).asJsonObject.get("message")?.asString }
                catch (_: Exception) { null }
            } ?: "Server error (${e.code()}). Please try again."
        } else "Network error. Please check your internet connection."
    } catch (_: Exception) { "Something went wrong. Please try again." }
}
