package com.business.goter.data

/**
 * Gson maps this to a JSON object whose only field is "identifier".
 */
data class ForgotSendRequest(val identifier: String)
