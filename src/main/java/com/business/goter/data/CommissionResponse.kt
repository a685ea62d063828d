/*
 * Holds a success flag and an earning amount that defaults to zero.
 */
package com.business.goter.data

data class CommissionResponse(
    val success: Boolean,
    val earning: Double = 0.0
)
