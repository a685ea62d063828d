/*
 * Recharge request needing operator, number and amount, while circle, optional1, optional2 and pin
 * default to null.
 */
package com.business.goter.data

data class RechargeRequest(
    val operator: String,
    val number: String,
    val amount: Double,
    val circle: String? = null,
    val optional1: String? = null,
    val optional2: String? = null,
    val pin: String? = null
)
