package com.business.goter.data

/**
 * Gson maps this to a JSON object whose only field is "token".
 */
data class ForgotResendRequest(val token: String)
