/*
 * Holds a reply with a success flag; a missing list or test flag defaults to empty or false.
 */
package com.business.goter.data

data class ForgotSendResponse(
    val success: Boolean,
    val message: String?,
    val token: String?,
    val sent: List<String> = emptyList(),
    val masked: String? = null,
    val test_mode: Boolean = false
)
