/*
 * One deposit bank account: id is required, while the name, number, IFSC, branch and UPI fields
 * may be null.
 */
package com.business.goter.data

data class DepositBank(
    val id: Int,
    val bank_name: String? = null,
    val account_name: String? = null,
    val account_number: String? = null,
    val ifsc_code: String? = null,
    val branch_name: String? = null,
    val upi_id: String? = null
)
