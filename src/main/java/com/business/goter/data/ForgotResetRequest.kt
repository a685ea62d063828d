/*
 * Bundles a token, a code and a password with its confirmation into one request.
 */
package com.business.goter.data

data class ForgotResetRequest(
    val token: String,
    val code: String,
    val password: String,
    val password_confirmation: String
)
