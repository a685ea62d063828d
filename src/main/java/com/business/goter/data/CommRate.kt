/*
 * One rate: optional operator, service, mode and type, a value defaulting to zero, and optional
 * min and max bounds.
 */
package com.business.goter.data

data class CommRate(
    val operator: String? = null,
    val service: String? = null,
    val mode: String? = null,
    val type: String? = null,
    val value: Double = 0.0,
    val min: Double? = null,
    val max: Double? = null
)
