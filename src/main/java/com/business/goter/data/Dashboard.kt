/*
 * Holds a user's dashboard: balance, name, role, debit-freeze flag, referral settings (flat mode
 * by default), add-money mode ("both" by default) and today's figures.
 */
package com.business.goter.data

data class Dashboard(
    val balance: Double = 0.0, val name: String?, val role: String?,
    val debit_freeze: Boolean = false,
     val refer_earn: Boolean = false,
    val refer_first: Double = 0.0,
    val refer_mode: String = "flat",
    val refer_value: Double = 0.0,
    val refer_min: Double = 0.0,
    val add_money_mode: String? = "both",
    val today: Today?
)
