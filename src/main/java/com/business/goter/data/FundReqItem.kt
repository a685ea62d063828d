/*
 * Describes one request by its id; every other field has a default, so only the id is required.
 */
package com.business.goter.data

data class FundReqItem(
    val id: Int,
    val amount: Double = 0.0,
    val utr_number: String? = null,
    val mode: String? = null,
    val bank_name: String? = null,
    val status: String? = null,
    val admin_note: String? = null,
    val date: String? = null
)
