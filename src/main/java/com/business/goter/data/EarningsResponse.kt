/*
 * Earnings list with a total, where only success must be passed.
 */
package com.business.goter.data

data class EarningsResponse(
    val success: Boolean,
    val total: Double = 0.0,
    val data: List<Earning> = emptyList()
)
