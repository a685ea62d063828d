/*
 * Holds an amount, its charge and a total, each defaulting to zero.
 */
package com.business.goter.data

data class ChargeData(
    val amount: Double = 0.0,
    val charge: Double = 0.0,
    val total: Double = 0.0
)
