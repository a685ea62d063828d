/*
 * Biller list response grouped into categories; missing lists default to empty.
 */
package com.business.goter.data

data class BbpsBillersResponse(
    val success: Boolean = false,
    val bill_fetch: Boolean = false,
    val categories: List<BbpsCategory> = emptyList()
)
