/*
 * Holds a transfer outcome; balance falls back to 0.0 when absent.
 */
package com.business.goter.data

data class TransferResponse(
    val success: Boolean,
    val message: String?,
    val data: TransferDto?,
    val balance: Double = 0.0
)
