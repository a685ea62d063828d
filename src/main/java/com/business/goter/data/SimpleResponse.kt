package com.business.goter.data

/** Generic message-only response */
data class SimpleResponse(
    val success: Boolean,
    val message: String?
)
