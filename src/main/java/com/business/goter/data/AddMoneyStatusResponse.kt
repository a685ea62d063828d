/*
 * Pairs a success flag with an optional AddMoneyStatus; balance defaults to 0.0.
 */
package com.business.goter.data

data class AddMoneyStatusResponse(
    val success: Boolean,
    val data: AddMoneyStatus?,
    val balance: Double = 0.0
)
