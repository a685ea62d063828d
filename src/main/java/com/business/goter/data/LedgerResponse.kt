/*
 * Pairs a success flag with ledger entries, defaulting to an empty list.
 */
package com.business.goter.data

data class LedgerResponse(val success: Boolean, val data: List<Ledger> = emptyList())
