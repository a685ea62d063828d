/*
 * Wraps the single amount value sent when asking to add money.
 */
package com.business.goter.data

data class AddMoneyRequest(
    val amount: Double
)
