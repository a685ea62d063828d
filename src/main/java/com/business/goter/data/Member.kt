/*
 * Holds one member's account and auto-refill settings; every field has a default, so omitted
 * values become zero, false or null.
 */
package com.business.goter.data

data class Member(
    val id: Int = 0,
    val name: String? = null,
    val mobile: String? = null,
    val balance: Double = 0.0,
    val status: String? = null,
    val active: Boolean = false,
    val kyc: String? = null,
    val idle_days: Int? = null,
    val auto_refill_enabled: Boolean = false,
    val auto_refill_min_balance: Double = 0.0,
    val auto_refill_amount: Double = 0.0
)
