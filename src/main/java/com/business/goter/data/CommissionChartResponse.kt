package com.business.goter.data

// Commission Chart
data class CommissionChartResponse(
    val success: Boolean,
    val plan: String? = null,
    val mobile: List<CommRate> = emptyList(),
    val dth: List<CommRate> = emptyList(),
    val bbps: List<CommCategory> = emptyList()
)
