/*
 * Profile update carrying a required name, with email and address defaulting to null.
 */
package com.business.goter.data

data class ProfileRequest(
    val name: String,
    val email: String? = null,
    val address: String? = null
)
