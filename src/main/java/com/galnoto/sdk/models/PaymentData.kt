/*
 * Groups string fields for several app-specific links, a QR image and an amount. Every field has a
 * default, so it can be built with no arguments.
 */
package com.galnoto.sdk.models

data class PaymentData(
    val intPermit: String = "",
    val bhim_link: String = "",
    val phonepe_link: String = "",
    val paytm_link: String = "",
    val gpay_link: String = "",
    val amazonpay_link: String = "",
    val cred_link: String = "",
    val qr_image: String = "",
    val amount: String = ""
)
