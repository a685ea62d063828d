/*
 * One transfer record; every text field is nullable, while amount and charge default to 0.0.
 */
package com.business.goter.data

data class TransferDto(
    val ref: String?,
    val utr: String?,
    val name: String?,
    val account: String?,
    val amount: Double = 0.0,
    val charge: Double = 0.0,

    val mode: String?,

    val status: String?,

    val message: String?,

    val date: String?
)
