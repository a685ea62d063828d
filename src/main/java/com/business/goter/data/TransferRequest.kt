/*
 * Carries a transfer to a beneficiary id, with mode defaulting to IMPS.
 */
package com.business.goter.data

data class TransferRequest(
    val beneficiary_id: Int,
    val amount: Double,
    val pin: String,
    val mode: String = "IMPS"
)
