/*
 * Carries a recharge result: success flag, optional message and transaction, plus balance.
 */
package com.business.goter.data

data class RechargeResponse(
    val success: Boolean,
    val message: String?,
    val data: Txn?,
    val balance: Double = 0.0
)
