// Stands in for the galnoto payment gateway (https://paygate.example/) that com.galnoto.sdk's SettingsClient and
// checkout sheet talk to. Paths, relative to StubServer.gatewayBaseUrl (http://127.0.0.1:<port>/gateway/):
//   POST orders/{orderId}/cancel   -> {"status":true|false,"message":...}   (pending -> FAILED "User cancelled")
//   GET  orders/{orderId}/status   -> StatusResponse {"status":true,"message":...,"result":StatusResult}
//                                     result.txnStatus = PENDING | SUCCESS | FAILED; unknown order -> HTTP 404, status false
//   GET  logo.png, common/img/logoshild.png   -> small generated PNGs
// {orderId} is the id the app passes to GalnoTo.startPayment (AddMoneyData.sdk_token). An order stays PENDING until
// a test calls StubServer.markOrder(orderId, paid) (or it is cancelled); nothing else marks it paid.
package com.business.goter.stub

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

class Gateway : Routes() {
    class Order(val orderId: String, val amount: Double, val mobile: String, val suffix: String, val date: String) {
        var status = "PENDING"; var utr: String? = null; var remark: String? = null
    }
    private val orders = mutableMapOf<String, Order>()
    private var utrSeq = 410000000000L

    /** The backend's create-order call (in-process). */
    fun create(orderId: String, amount: Double, mobile: String, suffix: String, date: String): Order =
        Order(orderId, amount, mobile, suffix, date).also { orders[orderId] = it }

    /** Looked up by the gateway order id (sdk_token) or by the merchant's order_id (the suffix). */
    fun find(id: String): Order? = orders[id] ?: orders.values.find { it.suffix == id }

    fun mark(id: String, paid: Boolean) {
        val o = find(id) ?: throw IllegalArgumentException("no gateway order $id")
        if (o.status != "PENDING") return    // a closed (cancelled/paid) order stays as it is
        o.status = if (paid) "SUCCESS" else "FAILED"
        if (paid) o.utr = (++utrSeq).toString() else o.remark = "Payment failed"
    }

    init {
        on("POST", "orders/{}/cancel") { c ->
            val o = find(c.params[0]) ?: return@on Reply(404, mapOf("status" to false, "message" to "Order not found"))
            when (o.status) {
                "PENDING" -> { o.status = "FAILED"; o.remark = "User cancelled"; mapOf("status" to true, "message" to "Order cancelled") }
                "FAILED" -> mapOf("status" to true, "message" to "Order already closed")
                else -> mapOf("status" to false, "message" to "Order already paid")
            }
        }
        on("GET", "orders/{}/status") { c ->
            val o = find(c.params[0])
                ?: return@on Reply(404, mapOf("status" to false, "message" to "Order not found"))
            mapOf("status" to true, "message" to "Order ${o.status.lowercase()}", "result" to mapOf(
                "txnStatus" to o.status, "orderId" to o.orderId, "amount" to "%.2f".format(java.util.Locale.US, o.amount),
                "date" to o.date, "utr" to o.utr, "customer_mobile" to o.mobile, "remark1" to o.suffix, "remark2" to o.remark))
        }
        on("GET", "logo.png") { Raw("image/png", png(48, 0x152C66)) }
        on("GET", "common/img/logoshild.png") { Raw("image/png", png(24, 0x16A34A)) }
    }

    companion object {
        /** A small PNG: a square of [rgb] with a white border (or, with [seed], a QR-like pattern from it). */
        fun png(size: Int, rgb: Int, seed: String? = null): ByteArray {
            val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
            val rnd = java.util.Random(seed?.hashCode()?.toLong() ?: 0)
            for (x in 0 until size) for (y in 0 until size) {
                val edge = x < 2 || y < 2 || x >= size - 2 || y >= size - 2
                val dark = if (seed != null) !edge && rnd.nextBoolean() else !edge
                img.setRGB(x, y, if (dark) rgb else Color.WHITE.rgb)
            }
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }
        fun qrDataUri(text: String): String = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(29, 0, text))
    }
}
