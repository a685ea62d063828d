package com.business.goter.data

// ---------- Transaction History ----------
data class HistoryResponse(
    val success: Boolean,
    val data: List<Txn> = emptyList()
)
