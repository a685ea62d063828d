/*
 * Pairs a success flag with Ben values; data defaults to an empty list.
 */
package com.business.goter.data

data class BenListResponse(
    val success: Boolean,
    val data: List<Ben> = emptyList()
)
