/*
 * One day's daybook figures: opening and closing balances, credits, debits and transaction count.
 */
package com.business.goter.data

data class DaybookDay(
    val date:    String? = null,
    val opening: Double  = 0.0,
    val credit:  Double  = 0.0,
    val debit:   Double  = 0.0,
    val closing: Double  = 0.0,
    val txns:    Int     = 0
)
