/*
 * Transfer list with a success flag; data defaults to an empty list.
 */
package com.business.goter.data

data class TransferListResponse(
    val success: Boolean,
    val data: List<TransferDto> = emptyList()
)
