/*
 * Holds one order's payment URL, QR image, UPI details and token; amount defaults to 0.0.
 */
package com.business.goter.data

data class AddMoneyData(
    val order_id: String?,
    val amount: Double = 0.0,
    val payment_url: String?,
    val qr_image: String?,
    val upi: Upi?,
    val sdk_token: String? = null
)
