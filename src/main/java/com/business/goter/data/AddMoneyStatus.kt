/*
 * Describes one order's status and message; amount defaults to 0.0 when not passed.
 */
package com.business.goter.data

data class AddMoneyStatus(
    val order_id: String?,
    val status: String?,
    val message: String?,
    val amount: Double = 0.0
)
