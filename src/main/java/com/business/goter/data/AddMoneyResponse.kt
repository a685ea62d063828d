/*
 * Pairs a success flag and optional message with an optional AddMoneyData payload.
 */
package com.business.goter.data

data class AddMoneyResponse(
    val success: Boolean,
    val message: String?,
    val data: AddMoneyData?
)
