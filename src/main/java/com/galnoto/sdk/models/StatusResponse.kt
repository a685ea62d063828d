package com.galnoto.sdk.models

/**
 * Status Check Result
 */
data class StatusResponse(
    val status: Boolean,
    val message: String,
    val result: StatusResult?
)
