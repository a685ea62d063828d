/*
 * Starts an external SDK payment for an add-money order and routes the SDK's outcome to
 * caller-supplied lambdas. The order's UPI app links, QR image and amount are packed into
 * PaymentData. The SDK then gets the order's sdk_token and order_id with a callback whose success,
 * failure and pending events map one-to-one onto onSuccess, onFailed and onPending.
 */
package com.business.goter.data

import androidx.fragment.app.FragmentActivity
import com.galnoto.sdk.GalnoTo
import com.galnoto.sdk.interfaces.TezPaymentCallback
import com.galnoto.sdk.models.PaymentData

object TezPay {

    fun start(
        activity: FragmentActivity,
        order: AddMoneyData,
        onSuccess: (String, String) -> Unit,
        onFailed: (String, String) -> Unit,
        onPending: (String) -> Unit
    ) {
        // Each absent UPI link or QR image is passed as an empty string, and the amount is shown
        // with grouping and two decimals, e.g. 1500.5 as ₹1,500.50 under an English locale.
        val data = PaymentData(
            bhim_link = order.upi?.bhim ?: "",
            phonepe_link = order.upi?.phonepe ?: "",
            paytm_link = order.upi?.paytm ?: "",
            gpay_link = order.upi?.gpay ?: "",
            qr_image = order.qr_image ?: "",
            amount = "\u20b9%,.2f".format(order.amount)
        )

        GalnoTo.startPayment(
            activity = activity,
            orderId = order.sdk_token ?: "",
            suffix = order.order_id ?: "", // order_id as suffix
            paymentData = data,
            callback = object : TezPaymentCallback {
                override fun onPaymentSuccess(orderId: String, utr: String) = onSuccess(orderId, utr)
                override fun onPaymentFailed(orderId: String, reason: String) = onFailed(orderId, reason)
                override fun onPaymentPending(orderId: String) = onPending(orderId)
            }
        )
    }
}
