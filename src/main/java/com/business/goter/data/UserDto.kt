/*
 * User profile with nullable text fields; the freeze and PIN flags default to false, and balance
 * defaults to 0.0.
 */
package com.business.goter.data

data class UserDto(
    val id: Int,
    val name: String?,
    val mobile: String?,
    val email: String?,
    val role: String?,
    val kyc_status: String?,
    val debit_freeze: Boolean = false,
    val has_pin: Boolean = false,
    val balance: Double = 0.0
)
