/*
 * Success and available both default to true, and reason stays null unless given.
 */
package com.business.goter.data

data class OperatorStatusResponse(
    val success: Boolean = true,
    val available: Boolean = true,
    val reason: String? = null
)
