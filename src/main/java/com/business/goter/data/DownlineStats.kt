/*
 * Group totals: total and active counts and a balance, each defaulting to zero.
 */
package com.business.goter.data

data class DownlineStats(
    val total: Int = 0,
    val active: Int = 0,
    val balance: Double = 0.0
)
