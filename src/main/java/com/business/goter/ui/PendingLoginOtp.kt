package com.business.goter.ui

/** A login waiting for its one-time code (password accepted, code sent). */
data class PendingLoginOtp(
    val token: String,
    val mobile: String,
    val masked: String?,
    val testMode: Boolean,
    val message: String?
)
