/*
 * Contract for reporting one order's payment outcome: success with its utr, failure with a reason,
 * or pending.
 */
package com.galnoto.sdk.interfaces

interface TezPaymentCallback {
    fun onPaymentSuccess(orderId: String, utr: String)
    fun onPaymentFailed(orderId: String, reason: String)
    fun onPaymentPending(orderId: String)
}
