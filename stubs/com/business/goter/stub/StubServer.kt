// Stands in for the app's backend server (ApiService, https://app-host.example/api/mobile/, plus the site's /Privacy
// and /Terms pages) and hosts the galnoto payment gateway stand-in (Gateway.kt) on the same port: one in-process
// HTTP server (JDK HttpServer + Gson) on 127.0.0.1, a free port, with in-memory state.
package com.business.goter.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Seeded accounts (README): a distributor with the two retailers under it. */
object Seed {
    const val DISTRIBUTOR = "9876500001"; const val RETAILER_1 = "9876500002"; const val RETAILER_2 = "9876500003"
    const val PASSWORD = "goter123"; const val PIN = "1234"; const val OTP = "123456"
}

/** One request as the handlers see it. */
class Call(val method: String, val query: Map<String, String>, val contentType: String?, val auth: String?, val body: ByteArray) {
    var params: List<String> = emptyList()
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    }
    fun str(k: String): String? = json.get(k)?.takeUnless { it.isJsonNull }?.asString
    fun num(k: String): Double = str(k)?.toDoubleOrNull() ?: 0.0
    fun bool(k: String): Boolean = str(k).toBoolean()
    fun q(k: String): String? = query[k]?.takeIf { it.isNotBlank() }
}

/** An answer with its own HTTP status (else 200), a non-JSON body, or a refusal as {"success":false,"message":...}. */
class Reply(val code: Int, val body: Any?)
class Raw(val type: String, val bytes: ByteArray)
class Fail(val code: Int, msg: String) : Exception(msg)

/** Path patterns ("{}" = one path segment, handed over in Call.params) to handlers. */
open class Routes {
    private class Route(val method: String, val rx: Regex, val h: (Call) -> Any)
    private val routes = mutableListOf<Route>()
    fun on(method: String, path: String, h: (Call) -> Any) { routes += Route(method, Regex(path.replace("{}", "([^/]+)")), h) }
    fun dispatch(c: Call, path: String): Any? {
        for (r in routes) {
            if (r.method != c.method) continue
            val m = r.rx.matchEntire(path) ?: continue
            c.params = m.groupValues.drop(1)
            return r.h(c)
        }
        return null
    }
}

class StubServer {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val log = mutableListOf<String>()
    private val gateway = Gateway()
    private val backend = Backend(gateway)

    fun start(): StubServer { http.createContext("/") { handle(it) }; http.start(); return this }
    val apiBaseUrl: String get() = "http://127.0.0.1:${http.address.port}/api/mobile/"
    val gatewayBaseUrl: String get() = "http://127.0.0.1:${http.address.port}/gateway/"
    fun shutdown() = http.stop(0)

    // Hooks that only a test's own call uses.
    fun sessionFor(mobile: String): String = synchronized(this) { backend.sessionFor(mobile) }
    fun markOrder(orderId: String, paid: Boolean) = synchronized(this) { gateway.mark(orderId, paid) }
    fun setOperatorDown(code: String, down: Boolean) = synchronized(this) { backend.setDown(code, down) }
    fun balanceOf(mobile: String): Double = synchronized(this) { backend.balanceOf(mobile) }
    val requestLog: List<String> get() = synchronized(this) { log.toList() }

    private fun handle(ex: HttpExchange) = synchronized(this) {
        val path = ex.requestURI.path
        log += "${ex.requestMethod} $path"
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2).map { s -> URLDecoder.decode(s, "UTF-8") }; k to v
        }
        val call = Call(ex.requestMethod, query, ex.requestHeaders.getFirst("Content-Type"),
            ex.requestHeaders.getFirst("Authorization"), ex.requestBody.readBytes())
        var out: Any? = try {
            when {
                path.startsWith("/api/mobile/") -> backend.dispatch(call, path.removePrefix("/api/mobile/"))
                path.startsWith("/gateway/") -> gateway.dispatch(call, path.removePrefix("/gateway/"))
                path == "/Privacy" || path == "/Terms" -> Raw("text/html; charset=utf-8", backend.page(path.drop(1)).toByteArray())
                else -> null
            } ?: Reply(404, mapOf("success" to false, "message" to "Not found."))
        } catch (f: Fail) {
            Reply(f.code, mapOf("success" to false, "message" to f.message))
        } catch (e: Exception) {
            Reply(500, mapOf("success" to false, "message" to "Server error: $e"))
        }
        var code = 200
        if (out is Reply) { code = out.code; out = out.body }
        val raw = out as? Raw ?: Raw("application/json; charset=utf-8", gson.toJson(out).toByteArray())
        ex.responseHeaders.add("Content-Type", raw.type)
        ex.responseHeaders.add("Connection", "close")   // a fresh connection per call: no stale pooled ones between tests
        ex.sendResponseHeaders(code, raw.bytes.size.toLong())
        ex.responseBody.use { it.write(raw.bytes) }
    }
}

/** Runs the stub on its own, for trying it with curl. */
fun main() {
    val s = StubServer().start()
    println("stub server api ${s.apiBaseUrl}")
    println("stub server gateway ${s.gatewayBaseUrl}")
    Thread.currentThread().join()
}
