/*
 * Daybook report for a from–to range, with overall credit and debit totals, DaybookCat categories
 * and DaybookDay rows.
 */
package com.business.goter.data

data class DaybookResponse(
    val success:      Boolean          = false,
    val from:         String?          = null,
    val to:           String?          = null,
    val total_credit: Double           = 0.0,
    val total_debit:  Double           = 0.0,
    val categories:   List<DaybookCat> = emptyList(),
    val days:         List<DaybookDay> = emptyList()
)
