/*
 * Pairs a success flag with a list of circles, empty when omitted.
 */
package com.business.goter.data

data class CirclesResponse(
    val success: Boolean,
    val data: List<Circle> = emptyList()
)
