/*
 * Result of one member action: a success flag, optional message and status, two balances and auto
 * refill settings.
 */
package com.business.goter.data

data class DownlineActionResponse(
    val success: Boolean,
    val message: String? = null,
    val status: String? = null,
    val active: Boolean? = null,
    val balance: Double = 0.0,
    val member_balance: Double = 0.0,
    val auto_refill_enabled: Boolean? = null,
    val auto_refill_min_balance: Double? = null,
    val auto_refill_amount: Double? = null
)
