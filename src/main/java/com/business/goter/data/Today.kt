/*
 * Daily tally: total, success and pending counts plus amount, all zero by default.
 */
package com.business.goter.data

data class Today(
    val count: Int = 0,
    val success: Int = 0,
    val pending: Int = 0,
    val amount: Double = 0.0
)
