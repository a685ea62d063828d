/*
 * Wraps a list of FundReqItem with a success flag that defaults to false.
 */
package com.business.goter.data

data class MyFundRequestsResponse(
    val success: Boolean = false,
    val data: List<FundReqItem> = emptyList()
)
