/*
 * Holds the login outcome; otp_required, masked and test_mode default to false, null, false.
 */
package com.business.goter.data

data class LoginResponse(
    val success: Boolean,
    val message: String?,
    val token: String?,
    val user: UserDto?,
    val otp_required: Boolean = false,
    val masked: String? = null,
    val test_mode: Boolean = false
)
