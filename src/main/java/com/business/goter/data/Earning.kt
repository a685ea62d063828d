/*
 * One earning entry, where only the amount has a default, 0.0.
 */
package com.business.goter.data

data class Earning(
    val amount: Double = 0.0,
    val description: String?,
    val reference: String?,
    val date: String?
)
