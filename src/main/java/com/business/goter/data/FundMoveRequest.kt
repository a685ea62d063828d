/*
 * Carries an amount and a pin; the note may be left out and is then null.
 */
package com.business.goter.data

data class FundMoveRequest(
    val amount: Double,
    val pin: String,
    val note: String? = null
)
