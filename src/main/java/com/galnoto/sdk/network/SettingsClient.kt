package com.galnoto.sdk.network

import com.galnoto.sdk.models.StatusResponse
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object SettingsClient {

    /**
     * One shared client, so every status and cancel call reuses the same connection pool.
     */
    private val http = OkHttpClient()

    // Cancels the order at the gateway; true when the gateway cancelled it.
    fun cancelOrder(baseUrl: String, userToken: String, orderId: String): Boolean = try {
        // The POST has an empty body. A missing or unparsable reply, or a status other than true,
        // counts as not cancelled.
        call(Request.Builder().url("${baseUrl}orders/$orderId/cancel").post(ByteArray(0).toRequestBody()), userToken)?.status == true
    } catch (e: Exception) {
        false
    }

    // The order's status at the gateway (result.txnStatus SUCCESS / FAILED / PENDING), null when unreachable.
    fun checkStatus(baseUrl: String, userToken: String, orderId: String): StatusResponse? = try {
        call(Request.Builder().url("${baseUrl}orders/$orderId/status"), userToken)
    } catch (e: Exception) {
        null
    }

    /**
     * Blocking execute. The sheet calls this only from Dispatchers.IO.
     */
    private fun call(req: Request.Builder, userToken: String): StatusResponse? =
        http.newCall(req.header("Authorization", "Bearer $userToken").build()).execute().use {
            // The body is parsed whatever the HTTP code, and a missing body gives null.
            Gson().fromJson(it.body?.string(), StatusResponse::class.java)
        }
}
