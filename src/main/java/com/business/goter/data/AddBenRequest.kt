/*
 * Carries a beneficiary's name, account number and IFSC; bank name and mobile are optional and
 * default to null.
 */
package com.business.goter.data

data class AddBenRequest(
    val name: String,
    val account_number: String,
    val ifsc: String,
    val bank_name: String? = null,
    val mobile: String? = null
)
