/*
 * Deposit banks reply: a success flag and an optional DepositBanksData payload, which is null by
 * default.
 */
package com.business.goter.data

data class DepositBanksResponse(
    val success: Boolean = false,
    val data: DepositBanksData? = null
)
