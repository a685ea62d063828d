/*
 * Pairs the current password with a new PIN and its repeated confirmation.
 */
package com.business.goter.data

data class PinRequest(
    val current_password: String,
    val pin: String,
    val pin_confirmation: String
)
