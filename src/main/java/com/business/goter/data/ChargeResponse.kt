/*
 * Pairs a success flag with charge figures, which may be null.
 */
package com.business.goter.data

data class ChargeResponse(
    val success: Boolean,
    val data: ChargeData?
)
