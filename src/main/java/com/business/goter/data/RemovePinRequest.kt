/*
 * Single-field request body carrying the account's current password for PIN removal.
 */
package com.business.goter.data

data class RemovePinRequest(
    val current_password: String
)
