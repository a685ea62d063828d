package com.business.goter.ui

// A payment built by Recharge / Bill Pay / Google Play, waiting for Review & Pay ("pay").
data class PendingPayment(
    val method: String,                      // "recharge" | "bbps": which endpoint pays it
    val title: String,
    val biller: String,
    val details: List<Pair<String, String>>, // rows shown on the review card
    val code: String,                        // operator / biller code
    val entity: String,                      // number, subscriber id or consumer number
    val amount: Double,
    val circle: String? = null,
    val receiptRef: String? = null,          // optional1 (e.g. the LPG dealer code)
    val gatewayError: String? = null,        // operator-down reason, null = available
    val hasPin: Boolean = false,             // ask for the transaction PIN
)
