/*
 * Carries a token and code, with device defaulting to "android".
 */
package com.business.goter.data

data class LoginOtpVerifyRequest(val token: String, val code: String, val device: String = "android")
