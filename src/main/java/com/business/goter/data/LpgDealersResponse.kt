/*
 * Pairs a success flag with dealers, defaulting to an empty list.
 */
package com.business.goter.data

data class LpgDealersResponse(val success: Boolean, val data: List<LpgDealer> = emptyList())
