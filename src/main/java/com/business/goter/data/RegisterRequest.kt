/*
 * Registration payload; email and ref default to null and device to "android".
 */
package com.business.goter.data

data class RegisterRequest(
    val name: String,
    val mobile: String,
    val password: String,
    val email: String? = null,
    val ref: String? = null,
    val device: String = "android",
)
