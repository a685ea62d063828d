/*
 * Holds a success flag and an operators list, which defaults to empty when omitted.
 */
package com.business.goter.data

data class OperatorsResponse(
    val success: Boolean,
    val data: List<Operator> = emptyList()
)
