/*
 * Groups a bank id, amount, UTR number and mode; user_note may be left out.
 */
package com.business.goter.data

data class FundRequestBody(
    val bank_id: Int,
    val amount: Double,
    val utr_number: String,
    val mode: String,
    val user_note: String? = null
)
