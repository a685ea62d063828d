/*
 * One transaction record; amount and commission default to 0.0, and text fields are nullable.
 */
package com.business.goter.data

data class Txn(
    val ref: String?, val op_ref: String?, val number: String?, val operator: String?,
    val amount: Double = 0.0, val commission: Double = 0.0, val status: String?,
    val message: String?, val date: String?
)
