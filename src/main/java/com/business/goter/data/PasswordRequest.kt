/*
 * Carries the current password with a new password and its confirmation copy.
 */
package com.business.goter.data

data class PasswordRequest(
    val current_password: String,
    val password: String,
    val password_confirmation: String
)
