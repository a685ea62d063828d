/*
 * txnStatus and orderId are non-null, while amount, date, utr, customer_mobile and both remarks
 * may be null.
 */
package com.galnoto.sdk.models

data class StatusResult(
    val txnStatus: String,
    val orderId: String,
    val amount: String?,
    val date: String?,
    val utr: String?,
    val customer_mobile: String?,
    val remark1: String?,
    val remark2: String?
)
