/*
 * Holds one ledger entry; amount and balance default to 0.0 when omitted.
 */
package com.business.goter.data

data class Ledger(
    val id: Int,
    val type: String?,
    val amount: Double = 0.0,
    val balance: Double = 0.0,
    val description: String?,
    val reference: String?,
    val date: String?
)
