// Stands in for the app's backend server: every /api/mobile/ endpoint that ApiService calls, working on in-memory
// state (accounts, sessions, wallets, txns, ledger, DMT, fund requests, add-money orders, complaints, KYC, downline).
// Refusals: HTTP 401 {"success":false,"message":"Unauthenticated."} for a missing/unknown/revoked Bearer token;
// sign-in/register/add-beneficiary refusals are HTTP 422 with that JSON shape (the app reads the error body);
// everything else answers 200 with success=false and the message (the app reads r.success / r.message).
package com.business.goter.stub

import com.business.goter.stub.Catalogue.commission
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class User(
    val id: Int, var name: String, val mobile: String, var email: String?, val role: String, var password: String,
    val parentId: Int? = null, var pin: String? = Seed.PIN, var kyc: String = "pending",
) {
    var balance = 0.0; var active = true; var address: String? = null; var kycRemarks: String? = null
    var refill = false; var refillMin = 0.0; var refillAmt = 0.0
    fun dto() = mapOf("id" to id, "name" to name, "mobile" to mobile, "email" to email, "role" to role,
        "kyc_status" to kyc, "debit_freeze" to false, "has_pin" to (pin != null), "balance" to balance)
}

class Txn(val ref: String, val op_ref: String, val number: String, val operator: String, val amount: Double,
          val commission: Double, val status: String, val message: String, val date: String) { @Transient var owner = 0 }
class Ledger(val id: Int, val type: String, val amount: Double, val balance: Double, val description: String,
             val reference: String, val date: String) { @Transient var owner = 0; @Transient var cat = "" }
class Ben(val id: Int, val name: String, val account: String, val ifsc: String, val bank: String?, var verified: Boolean = false) {
    @Transient var owner = 0
}
class Transfer(val ref: String, val utr: String, val name: String, val account: String, val amount: Double, val charge: Double,
               val mode: String, val status: String, val message: String, val date: String) { @Transient var owner = 0 }
class Complaint(val ticket_no: String, val subject: String, val status: String, val message: String, val txnid: String?,
                val date: String) { @Transient var owner = 0 }
class FundReq(val id: Int, val amount: Double, val utr_number: String, val mode: String, val bank_name: String?,
              val status: String, val admin_note: String?, val date: String) { @Transient var owner = 0 }
class KycDoc(val id: Int, val name: String, val url: String?, val date: String, val status: String = "pending", val remarks: String? = null) {
    @Transient var owner = 0; @Transient var file: ByteArray = ByteArray(0); @Transient var fileName = ""
}
class Order(val order_id: String, val sdk_token: String, val amount: Double, val owner: Int) { var credited = false }

class Backend(private val gateway: Gateway) : Routes() {
    private val users = mutableListOf<User>()
    private val sessions = mutableMapOf<String, Int>()
    /** Sign-in / reset codes in flight: token -> (user id, purpose, expiry). */
    private class Pending(val user: Int, val purpose: String, val expires: Long)
    private val pending = mutableMapOf<String, Pending>()
    private val down = mutableSetOf<String>()
    private val txns = mutableListOf<Txn>()
    private val ledger = mutableListOf<Ledger>()
    private val bens = mutableListOf<Ben>()
    private val transfers = mutableListOf<Transfer>()
    private val complaints = mutableListOf<Complaint>()
    private val fundReqs = mutableListOf<FundReq>()
    private val docs = mutableListOf<KycDoc>()
    private val orders = mutableListOf<Order>()
    private val dues = Catalogue.dues()
    private val subs = Catalogue.subscribers()
    private var seq = 1000
    private var clock: OffsetDateTime? = null    // set while seeding past days

    private fun now(): String = (clock ?: OffsetDateTime.now()).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    private fun today() = LocalDate.now().toString()
    private fun next() = ++seq
    private fun no(msg: String) = mapOf("success" to false, "message" to msg)
    private fun ok(msg: String, vararg more: Pair<String, Any?>) = mapOf("success" to true, "message" to msg, *more)
    private fun user(mobile: String) = users.find { it.mobile == mobile || (it.email != null && it.email.equals(mobile, true)) }
    private fun masked(m: String) = "******" + m.takeLast(4)
    private fun token() = UUID.randomUUID().toString().replace("-", "")

    // ---- hooks ----
    fun sessionFor(mobile: String): String = token().also { sessions[it] = (user(mobile) ?: error("no account $mobile")).id }
    fun setDown(code: String, isDown: Boolean) { if (isDown) down += code else down -= code }
    fun balanceOf(mobile: String): Double = (user(mobile) ?: error("no account $mobile")).balance

    private fun authed(method: String, path: String, h: (Call, User) -> Any) = on(method, path) { c ->
        val t = c.auth?.removePrefix("Bearer ")?.trim()
        val u = sessions[t]?.let { id -> users.find { it.id == id } } ?: throw Fail(401, "Unauthenticated.")
        h(c, u)
    }

    // ---- money ----
    private fun post(u: User, credit: Boolean, amount: Double, cat: String, desc: String, ref: String) {
        u.balance = money(u.balance + if (credit) amount else -amount)
        ledger += Ledger(next(), if (credit) "credit" else "debit", money(amount), u.balance, desc, ref, now()).also { it.owner = u.id; it.cat = cat }
    }
    private fun pinError(u: User, pin: String?): String? = when {
        u.pin != null && pin.isNullOrBlank() -> "Enter your transaction PIN."
        u.pin != null && pin != u.pin -> "Invalid transaction PIN."
        else -> null
    }
    /** Why [u] may not spend [amount] with [pin], or null. */
    private fun refuse(u: User, pin: String?, amount: Double): String? = pinError(u, pin) ?: when {
        amount <= 0 -> "Enter a valid amount."
        u.balance < amount -> "Insufficient wallet balance. Available: ${rupees(u.balance)}"
        else -> null
    }
    private fun txn(u: User, ref: String, number: String, operator: String, amount: Double, comm: Double, status: String, msg: String) =
        Txn(ref, "OP" + (ref.hashCode().toLong() and 0xffffff), number, operator, money(amount), comm, status, msg, now()).also { it.owner = u.id; txns += it }
    /** Moves money between two wallets, with a txn for [actor] and ledger rows on both sides. */
    private fun move(actor: User, from: User, to: User, amount: Double, label: String, note: String?) {
        val ref = "FT${next()}"; val cat = label.lowercase().replace(' ', '_'); val n = note?.let { ": $it" } ?: ""
        post(from, false, amount, cat, "$label to ${to.name} (${to.mobile})$n", ref)
        post(to, true, amount, cat, "$label from ${from.name} (${from.mobile})$n", ref)
        txn(actor, ref, (if (actor === from) to else from).mobile, label, amount, 0.0, "SUCCESS", "$label of ${rupees(amount)} done")
    }
    /** A member with auto-refill on, below its minimum, gets the set amount from its distributor. */
    private fun autoRefill(m: User) {
        val p = users.find { it.id == m.parentId } ?: return
        if (m.refill && m.balance < m.refillMin && p.balance >= m.refillAmt && m.refillAmt > 0) move(p, p, m, m.refillAmt, "Auto refill", null)
    }
    private fun inRange(from: String?, to: String?, date: String) = (from == null || date.take(10) >= from) && (to == null || date.take(10) <= to)

    /** recharge and bbps: the operator/biller code, number, amount, optional PIN. */
    private fun pay(c: Call, u: User, bbps: Boolean): Any {
        val code = c.str("operator").orEmpty(); val number = c.str("number").orEmpty().trim(); val amount = money(c.num("amount"))
        val op = Catalogue.operators.find { it.code == code }
        val biller = Catalogue.billers.find { it.code == code }
        val name = (if (bbps) biller?.name else op?.name) ?: return no("Unknown operator.")
        if (op?.type == "Mobile" && !Regex("\\d{10}").matches(number)) return no("Enter a valid 10-digit mobile number.")
        if (number.isEmpty()) return no("Enter the ${biller?.opt_input ?: "number"}.")
        if (code == "HPG" && Catalogue.lpg.none { it[2] == c.str("optional1") }) return no("Select your LPG distributor.")
        if (code in down) return no("$name is temporarily down. Please try again later.")
        refuse(u, c.str("pin"), amount)?.let { return no(it) }
        val ref = (if (bbps) "BP" else "RC") + next()
        val comm = commission(code, amount)
        post(u, false, amount, if (bbps) "bbps" else "recharge", "$name ${if (bbps) "bill" else "recharge"} $number", ref)
        if (comm > 0) post(u, true, comm, "commission", "Commission on $name $number", ref)
        subs["$code|$number"]?.let { it.balance = money(it.balance + amount) }
        if (bbps) dues.remove("$code|$number")
        val t = txn(u, ref, number, name, amount, comm, "SUCCESS", if (bbps) "Bill paid successfully" else "Recharge successful")
        autoRefill(u)
        return mapOf("success" to true, "message" to t.message, "data" to t, "balance" to u.balance)
    }

    private fun login(u: User): Map<String, Any?> {
        val t = token(); sessions[t] = u.id
        return ok("Welcome, ${u.name}", "token" to t, "user" to u.dto())
    }
    private fun code(u: User, purpose: String): String {
        pending.entries.removeIf { it.value.user == u.id && it.value.purpose == purpose }
        return token().also { pending[it] = Pending(u.id, purpose, System.currentTimeMillis() + 5 * 60_000) }
    }
    private fun pendingFor(token: String?, purpose: String) =
        pending[token]?.takeIf { it.purpose == purpose && it.expires > System.currentTimeMillis() }

    init {
        seed()
        // ---- accounts ----
        on("POST", "login") { c ->
            val u = user(c.str("mobile").orEmpty().trim())
            val pw = c.str("password").orEmpty()
            val resend = pw.isEmpty() && u != null && pending.values.any { it.user == u.id && it.purpose == "login" && it.expires > System.currentTimeMillis() }
            if (u == null || !(resend || pw == u.password)) throw Fail(422, "Invalid mobile number or password.")
            if (!u.active) throw Fail(422, "Your account is inactive. Please contact your distributor.")
            ok((if (resend) "OTP resent to " else "OTP sent to ") + masked(u.mobile) + " (test mode: use ${Seed.OTP})",
                "token" to code(u, "login"), "otp_required" to true, "masked" to masked(u.mobile), "test_mode" to true)
        }
        on("POST", "login/verify-otp") { c ->
            val p = pendingFor(c.str("token"), "login") ?: throw Fail(422, "OTP expired. Please login again.")
            if (c.str("code") != Seed.OTP) throw Fail(422, "Invalid OTP. Please try again.")
            pending.remove(c.str("token"))
            login(users.first { it.id == p.user })
        }
        on("POST", "login-pin") { c ->
            val u = user(c.str("mobile").orEmpty().trim())
            if (u?.pin == null) throw Fail(422, "PIN login is not set up for this account. Login with your password.")
            if (c.str("pin") != u.pin) throw Fail(422, "Invalid PIN.")
            if (!u.active) throw Fail(422, "Your account is inactive. Please contact your distributor.")
            login(u)
        }
        on("POST", "register") { c ->
            val name = c.str("name").orEmpty().trim(); val mobile = c.str("mobile").orEmpty().trim(); val pw = c.str("password").orEmpty()
            val email = c.str("email")?.trim()?.ifEmpty { null }; val ref = c.str("ref")?.trim()?.ifEmpty { null }
            when {
                name.isEmpty() -> throw Fail(422, "Enter your name.")
                !Regex("\\d{10}").matches(mobile) -> throw Fail(422, "Enter a valid 10-digit mobile number.")
                pw.length < 6 -> throw Fail(422, "Password must be at least 6 characters.")
                user(mobile) != null -> throw Fail(422, "This mobile number is already registered.")
                email != null && user(email) != null -> throw Fail(422, "This email is already registered.")
            }
            val referrer = ref?.let { user(it) ?: throw Fail(422, "Referrer $it not found.") }
            val u = User(users.maxOf { it.id } + 1, name, mobile, email, "RETAILER", pw, referrer?.id?.takeIf { referrer.role == "DISTRIBUTOR" }, pin = null)
            users += u
            // under a distributor the new member waits for that distributor to activate it (downline toggle)
            if (u.parentId != null) { u.active = false; return@on ok("Registration successful. Please wait for activation by ${referrer!!.name}.") }
            login(u) + ("message" to "Registration successful.")
        }
        authed("POST", "logout") { c, _ -> sessions.remove(c.auth!!.removePrefix("Bearer ").trim()); ok("Logged out.") }
        authed("GET", "me") { _, u -> mapOf("success" to true, "user" to u.dto()) }
        on("GET", "branding") { mapOf("success" to true, "data" to Catalogue.branding) }
        on("POST", "forgot-password") { c ->
            val u = user(c.str("identifier").orEmpty().trim()) ?: return@on no("No account found with this mobile number or email.") + ("sent" to emptyList<String>())
            ok("OTP sent to ${masked(u.mobile)} (test mode: use ${Seed.OTP})", "token" to code(u, "reset"),
                "sent" to listOf("sms"), "masked" to masked(u.mobile), "test_mode" to true)
        }
        on("POST", "forgot-password/resend") { c ->
            val p = pendingFor(c.str("token"), "reset") ?: return@on no("Reset session expired. Please start again.")
            pending[c.str("token")!!] = Pending(p.user, "reset", System.currentTimeMillis() + 5 * 60_000)
            ok("OTP resent to ${masked(users.first { it.id == p.user }.mobile)}.")
        }
        on("POST", "forgot-password/reset") { c ->
            val p = pendingFor(c.str("token"), "reset") ?: return@on no("Reset session expired. Please start again.")
            val pw = c.str("password").orEmpty()
            when {
                c.str("code") != Seed.OTP -> no("Invalid OTP.")
                pw.length < 6 -> no("Password must be at least 6 characters.")
                pw != c.str("password_confirmation") -> no("Passwords do not match.")
                else -> { users.first { it.id == p.user }.password = pw; pending.remove(c.str("token")); ok("Password reset. Please login with your new password.") }
            }
        }
        authed("POST", "account/password") { c, u ->
            val pw = c.str("password").orEmpty()
            when {
                c.str("current_password") != u.password -> no("Current password is incorrect.")
                pw.length < 6 -> no("New password must be at least 6 characters.")
                pw != c.str("password_confirmation") -> no("Passwords do not match.")
                else -> { u.password = pw; ok("Password changed.") }
            }
        }
        authed("POST", "account/profile") { c, u ->
            val name = c.str("name").orEmpty().trim()
            if (name.isEmpty()) return@authed no("Enter your name.")
            u.name = name; u.email = c.str("email")?.ifBlank { null }; u.address = c.str("address")?.ifBlank { null }
            ok("Profile updated.")
        }
        authed("POST", "account/pin") { c, u ->
            val pin = c.str("pin").orEmpty()
            when {
                c.str("current_password") != u.password -> no("Current password is incorrect.")
                !Regex("\\d{4}").matches(pin) -> no("PIN must be 4 digits.")
                pin != c.str("pin_confirmation") -> no("PINs do not match.")
                else -> { u.pin = pin; ok("Transaction PIN set.") }
            }
        }
        authed("DELETE", "account/pin") { c, u ->
            when {
                c.str("current_password") != u.password -> no("Current password is incorrect.")
                u.pin == null -> no("No PIN is set.")
                else -> { u.pin = null; ok("Transaction PIN removed.") }
            }
        }
        authed("GET", "account/commissions") { _, _ ->
            fun items(service: String) = Catalogue.rates.filter { it.service == service }
                .map { mapOf("operator" to it.name, "service" to it.service, "mode" to it.mode, "type" to "commission", "value" to it.value) }
            mapOf("success" to true, "plan" to "Standard", "mobile" to items("mobile"), "dth" to items("dth"),
                "bbps" to (Catalogue.bbpsLabels + ("playcode" to "Google Play")).map { (k, label) -> mapOf("category" to label, "items" to items(k)) })
        }

        // ---- dashboard, catalogue ----
        authed("GET", "dashboard") { _, u ->
            val t = txns.filter { it.owner == u.id && it.date.startsWith(today()) }
            mapOf("success" to true, "data" to mapOf("balance" to u.balance, "name" to u.name, "role" to u.role, "debit_freeze" to false,
                "refer_earn" to true, "refer_first" to 50.0, "refer_mode" to "flat", "refer_value" to 10.0, "refer_min" to 100.0,
                "add_money_mode" to "both", "today" to mapOf("count" to t.size, "success" to t.count { it.status == "SUCCESS" },
                    "pending" to t.count { it.status == "PENDING" }, "amount" to money(t.filter { it.status == "SUCCESS" }.sumOf { it.amount }))))
        }
        authed("GET", "operators") { c, _ ->
            mapOf("success" to true, "data" to Catalogue.operators.filter { o -> c.q("type")?.let { o.type.equals(it, true) } ?: true })
        }
        authed("GET", "circles") { _, _ -> mapOf("success" to true, "data" to Catalogue.circles) }
        authed("GET", "recharge/plans") { c, _ ->
            val plans = Catalogue.plansFor(c.q("operator").orEmpty()) ?: return@authed mapOf("ok" to false, "message" to "No plans for this operator.")
            if (c.q("circle") != null && Catalogue.circles.none { it.code == c.q("circle") }) return@authed mapOf("ok" to false, "message" to "Unknown circle.")
            mapOf("ok" to true, "categories" to plans.groupBy { it.type }.map { (k, v) -> mapOf("name" to k, "plans" to v) })
        }
        authed("GET", "recharge/dth-plan") { c, _ ->
            val plans = Catalogue.plansFor(c.q("operator").orEmpty())?.takeIf { Catalogue.operators.any { o -> o.code == c.q("operator") && o.type == "DTH" } }
                ?: return@authed mapOf("ok" to false, "message" to "No plans for this operator.")
            mapOf("ok" to true, "categories" to plans.groupBy { it.type }.map { (k, v) -> mapOf("name" to k, "plans" to v) })
        }
        authed("GET", "recharge/offers") { c, _ ->
            val plans = Catalogue.plansFor(c.q("operator").orEmpty()) ?: return@authed mapOf("ok" to false, "message" to "No offers for this operator.")
            val m = c.q("mobile").orEmpty()
            if (!Regex("\\d{10}").matches(m)) return@authed mapOf("ok" to false, "message" to "Enter a valid 10-digit mobile number.")
            val d = m.last() - '0'   // this number's offers: two plans picked by its last digit, with extra data
            val offers = listOf(plans[d % plans.size], plans[(d + 1) % plans.size]).map { Plan(it.amount, it.validity, it.desc + " + 1GB extra for ${masked(m)}", "Special Offers") }
            mapOf("ok" to true, "categories" to listOf(mapOf("name" to "Special Offers", "plans" to offers)))
        }
        authed("GET", "recharge/number-info") { c, _ ->
            val (op, circle) = Catalogue.prefixes[c.q("mobile").orEmpty().take(4)] ?: return@authed mapOf("ok" to false)
            mapOf("ok" to true, "operator" to Catalogue.operators.first { it.code == op }.name, "operator_code" to op,
                "circle" to Catalogue.circles.first { it.code == circle }.name, "circle_code" to circle)
        }
        authed("GET", "recharge/dth-info") { c, _ ->
            val s = subs["${c.q("operator")}|${c.q("number")}"] ?: return@authed mapOf("ok" to false, "message" to "No subscriber found for this number.")
            val days = (s.balance / (s.monthly / 30)).toLong()
            mapOf("ok" to true, "suggest" to "%.2f".format(s.monthly), "info" to listOf("Customer Name" to s.name, "Plan" to s.pack,
                "Monthly Recharge" to rupees(s.monthly), "Balance" to rupees(s.balance), "Next Recharge Date" to LocalDate.now().plusDays(days).toString())
                .map { (l, v) -> mapOf("label" to l, "value" to v) })
        }
        authed("GET", "recharge/commission") { c, _ -> mapOf("success" to true, "earning" to commission(c.q("operator").orEmpty(), c.q("amount")?.toDoubleOrNull() ?: 0.0)) }
        authed("GET", "recharge/operator-status") { c, _ ->
            val code = c.q("operator").orEmpty()
            val name = Catalogue.operators.find { it.code == code }?.name ?: Catalogue.billers.find { it.code == code }?.name
            when {
                name == null -> mapOf("success" to false, "available" to false, "reason" to "Unknown operator.")
                code in down -> mapOf("success" to true, "available" to false, "reason" to "$name is temporarily down. Please try again later.")
                else -> mapOf("success" to true, "available" to true)
            }
        }
        authed("POST", "recharge") { c, u -> pay(c, u, false) }
        authed("POST", "bbps") { c, u -> pay(c, u, true) }
        authed("GET", "bbps/billers") { _, _ ->
            mapOf("success" to true, "bill_fetch" to true, "categories" to Catalogue.bbpsLabels.map { (k, label) ->
                mapOf("key" to k, "label" to label, "billers" to Catalogue.billers.filter { it.cat == k }) })
        }
        authed("GET", "bbps/fetch") { c, _ ->
            val b = Catalogue.billers.find { it.code == c.q("operator") } ?: return@authed mapOf("ok" to false, "message" to "Unknown biller.")
            val d = dues["${b.code}|${c.q("number")}"]
            when {
                !b.bill_fetch -> mapOf("ok" to false, "message" to "Bill fetch is not supported for ${b.name}.")
                b.code in down -> mapOf("ok" to false, "disabled" to true, "message" to "${b.name} is temporarily down.")
                b.opt_input2 == "1" && c.q("optional1") == null -> mapOf("ok" to false, "message" to "Enter ${b.opt_msg}.")
                d == null || (d.extra != null && d.extra != c.q("optional1")) -> mapOf("ok" to false, "message" to "No bill due for this ${b.opt_input}.")
                else -> mapOf("ok" to true, "message" to "Bill fetched", "amount" to "%.2f".format(java.util.Locale.US, d.amount),
                    "editable" to (b.cat == "postpaid"), "rows" to listOf(listOf("Customer Name", d.name), listOf(b.opt_input, c.q("number")),
                        listOf("Due Date", LocalDate.now().plusDays(10).toString()), listOf("Bill Amount", rupees(d.amount))))
            }
        }
        authed("GET", "bbps/lpg/states") { _, _ -> mapOf("success" to true, "data" to Catalogue.lpg.map { it[0] }.distinct()) }
        authed("GET", "bbps/lpg/districts") { c, _ -> mapOf("success" to true, "data" to Catalogue.lpg.filter { it[0] == c.q("state") }.map { it[1] }.distinct()) }
        authed("GET", "bbps/lpg/dealers") { c, _ ->
            mapOf("success" to true, "data" to Catalogue.lpg.filter { it[0] == c.q("state") && it[1] == c.q("district") }.map { mapOf("code" to it[2], "name" to it[3]) })
        }

        // ---- records ----
        authed("GET", "history") { c, u ->
            mapOf("success" to true, "data" to txns.filter { it.owner == u.id && inRange(c.q("from"), c.q("to"), it.date) }
                .asReversed().take(c.q("per_page")?.toIntOrNull() ?: 20))
        }
        authed("GET", "ledger") { c, u ->
            mapOf("success" to true, "data" to ledger.filter { it.owner == u.id && inRange(c.q("from"), c.q("to"), it.date) }
                .asReversed().take(c.q("per_page")?.toIntOrNull() ?: 50))
        }
        authed("GET", "daybook") { c, u ->
            val from = c.q("from") ?: LocalDate.now().minusDays(6).toString(); val to = c.q("to") ?: today()
            val rows = ledger.filter { it.owner == u.id && inRange(from, to, it.date) }
            fun sum(l: List<Ledger>, t: String) = money(l.filter { it.type == t }.sumOf { it.amount })
            mapOf("success" to true, "from" to from, "to" to to, "total_credit" to sum(rows, "credit"), "total_debit" to sum(rows, "debit"),
                "categories" to rows.groupBy { it.cat to it.type }.map { (k, l) ->
                    mapOf("key" to k.first, "label" to (labels[k.first] ?: k.first.replaceFirstChar { it.uppercase() }.replace('_', ' ')),
                        "direction" to k.second, "total" to sum(l, k.second)) },
                "days" to rows.groupBy { it.date.take(10) }.map { (day, l) ->
                    val first = l.first()
                    mapOf("date" to day, "opening" to money(first.balance + if (first.type == "credit") -first.amount else first.amount),
                        "credit" to sum(l, "credit"), "debit" to sum(l, "debit"), "closing" to l.last().balance, "txns" to l.size) }.asReversed())
        }
        authed("GET", "account/earnings") { _, u ->
            val e = ledger.filter { it.owner == u.id && it.cat == "commission" }.asReversed()
            mapOf("success" to true, "total" to money(e.sumOf { it.amount }),
                "data" to e.map { mapOf("amount" to it.amount, "description" to it.description, "reference" to it.reference, "date" to it.date) })
        }
        authed("GET", "account/complaints") { _, u -> mapOf("success" to true, "data" to complaints.filter { it.owner == u.id }.asReversed()) }
        authed("POST", "account/complaints") { c, u ->
            val subject = c.str("subject").orEmpty().trim(); val msg = c.str("message").orEmpty().trim(); val txnid = c.str("txnid")?.ifBlank { null }
            when {
                subject.isEmpty() || msg.isEmpty() -> no("Enter a subject and a message.")
                txnid != null && txns.none { it.owner == u.id && it.ref == txnid } -> no("Transaction $txnid not found.")
                else -> Complaint("TKT${next()}", subject, "open", msg, txnid, now()).let {
                    it.owner = u.id; complaints += it; ok("Complaint ${it.ticket_no} raised. We'll get back to you soon.")
                }
            }
        }
        authed("GET", "account/kyc") { _, u ->
            mapOf("success" to true, "data" to mapOf("status" to u.kyc, "remarks" to u.kycRemarks, "documents" to docs.filter { it.owner == u.id }))
        }
        authed("POST", "account/kyc") { c, u ->
            val parts = multipart(c)
            val name = parts["doc_name"]?.second?.toString(Charsets.UTF_8)?.trim().orEmpty()
            val file = parts.values.find { it.first != null } ?: return@authed no("Choose a file to upload.")
            if (name.isEmpty()) return@authed no("Enter the document name.")
            if (u.kyc == "approved") return@authed no("Your KYC is already approved.")
            docs += KycDoc(next(), name, null, now()).also { it.owner = u.id; it.file = file.second; it.fileName = file.first!! }
            u.kyc = "pending"; u.kycRemarks = "Documents under review."
            ok("Document uploaded.")
        }

        // ---- wallet ----
        authed("GET", "wallet/deposit-banks") { _, _ ->
            mapOf("success" to true, "data" to mapOf("banks" to Catalogue.banks, "min" to Catalogue.FUND_MIN, "max" to Catalogue.FUND_MAX, "presets" to Catalogue.presets))
        }
        authed("POST", "wallet/fund-request") { c, u ->
            val bank = Catalogue.banks.find { it["id"] == c.num("bank_id").toInt() }; val amount = c.num("amount"); val utr = c.str("utr_number").orEmpty().trim()
            when {
                bank == null -> no("Select a bank account.")
                amount < Catalogue.FUND_MIN || amount > Catalogue.FUND_MAX -> no("Amount must be between ₹${Catalogue.FUND_MIN} and ₹${Catalogue.FUND_MAX}.")
                utr.length < 6 -> no("Enter a valid UTR / reference number.")
                fundReqs.any { it.utr_number == utr } -> no("This UTR has already been submitted.")
                else -> { fundReqs += FundReq(next(), money(amount), utr, c.str("mode").orEmpty(), bank["bank_name"] as String, "pending",
                    null, now()).also { it.owner = u.id }; ok("Request submitted. It will be credited after verification.") }
            }
        }
        authed("GET", "wallet/fund-requests") { _, u -> mapOf("success" to true, "data" to fundReqs.filter { it.owner == u.id }.asReversed()) }
        authed("POST", "wallet/add-money") { c, u ->
            val amount = money(c.num("amount"))
            if (amount < 1) return@authed no("Minimum amount is ₹1.")
            val o = Order("AM${next()}", "TZ" + token().take(16), amount, u.id).also { orders += it }
            gateway.create(o.sdk_token, amount, u.mobile, o.order_id, now())
            val upi = "pay?pa=goterpay@hdfcbank&pn=Goter&am=${"%.2f".format(java.util.Locale.US, amount)}&tr=${o.order_id}&cu=INR"
            ok("Order created", "data" to mapOf("order_id" to o.order_id, "amount" to amount, "sdk_token" to o.sdk_token,
                "qr_image" to Gateway.qrDataUri("upi://$upi"),
                "upi" to mapOf("bhim" to "upi://$upi", "gpay" to "tez://upi/$upi", "phonepe" to "phonepe://$upi", "paytm" to "paytmmp://$upi")))
        }
        authed("GET", "wallet/add-money/{}/status") { c, u ->
            val o = orders.find { (it.order_id == c.params[0] || it.sdk_token == c.params[0]) && it.owner == u.id } ?: throw Fail(404, "Order not found.")
            val st = gateway.find(o.sdk_token)!!.status
            if (st == "SUCCESS" && !o.credited) { o.credited = true; post(u, true, o.amount, "add_money", "Added via UPI (${o.order_id})", o.order_id) }
            mapOf("success" to true, "balance" to u.balance, "data" to mapOf("order_id" to o.order_id, "status" to st, "amount" to o.amount,
                "message" to when (st) { "SUCCESS" -> "${rupees(o.amount)} added to your wallet."; "FAILED" -> "Payment failed or cancelled."; else -> "Payment pending." }))
        }

        // ---- money transfer ----
        authed("GET", "dmt/beneficiaries") { _, u -> mapOf("success" to true, "data" to bens.filter { it.owner == u.id }) }
        authed("POST", "dmt/beneficiaries") { c, u ->
            val name = c.str("name").orEmpty().trim(); val acc = c.str("account_number").orEmpty().trim(); val ifsc = c.str("ifsc").orEmpty().trim().uppercase()
            when {
                name.isEmpty() -> throw Fail(422, "Enter the beneficiary name.")
                !Regex("\\d{9,18}").matches(acc) -> throw Fail(422, "Enter a valid account number.")
                !Regex("[A-Z]{4}0[A-Z0-9]{6}").matches(ifsc) -> throw Fail(422, "Enter a valid IFSC code.")
                bens.any { it.owner == u.id && it.account == acc } -> throw Fail(422, "This account is already added.")
            }
            val b = Ben(next(), name, acc, ifsc, c.str("bank_name") ?: bankOf(ifsc)).also { it.owner = u.id; bens += it }
            mapOf("success" to true, "message" to "Beneficiary added", "data" to b)
        }
        authed("DELETE", "dmt/beneficiaries/{}") { c, u ->
            val b = bens.find { it.owner == u.id && it.id.toString() == c.params[0] } ?: throw Fail(404, "Beneficiary not found.")
            bens -= b; ok("Beneficiary deleted.")
        }
        authed("POST", "dmt/beneficiaries/{}/verify") { c, u ->
            val b = bens.find { it.owner == u.id && it.id.toString() == c.params[0] } ?: throw Fail(404, "Beneficiary not found.")
            b.verified = true
            mapOf("success" to true, "message" to "Account verified: ${b.name.uppercase()}", "data" to b)
        }
        authed("GET", "dmt/charge") { c, _ ->
            val a = c.q("amount")?.toDoubleOrNull() ?: 0.0
            mapOf("success" to true, "data" to mapOf("amount" to a, "charge" to Catalogue.dmtCharge(a), "total" to money(a + Catalogue.dmtCharge(a))))
        }
        authed("POST", "dmt/transfer") { c, u ->
            val b = bens.find { it.owner == u.id && it.id == c.num("beneficiary_id").toInt() } ?: return@authed no("Beneficiary not found.")
            val amount = money(c.num("amount")); val charge = Catalogue.dmtCharge(amount)
            refuse(u, c.str("pin"), if (amount <= 0) 0.0 else amount + charge)?.let { return@authed no(it) }
            val ref = "DM${next()}"; val mode = c.str("mode") ?: "IMPS"
            post(u, false, amount, "dmt", "Transfer to ${b.name} A/c ${b.account}", ref)
            post(u, false, charge, "dmt_charge", "Transfer charge $ref", ref)
            val t = Transfer(ref, "5" + (ref.hashCode().toLong() and 0xffffffffL).toString().padStart(11, '0'), b.name, b.account, amount, charge,
                mode, "SUCCESS", "${rupees(amount)} sent to ${b.name} via $mode", now()).also { it.owner = u.id; transfers += it }
            txn(u, ref, b.account, "Money Transfer", amount, 0.0, "SUCCESS", t.message)
            autoRefill(u)
            mapOf("success" to true, "message" to t.message, "data" to t, "balance" to u.balance)
        }
        authed("GET", "dmt/history") { _, u -> mapOf("success" to true, "data" to transfers.filter { it.owner == u.id }.asReversed()) }

        // ---- downline ----
        authed("GET", "downline/members") { _, u ->
            val ms = users.filter { it.parentId == u.id }
            mapOf("success" to true, "role" to u.role, "count" to ms.size,
                "stats" to mapOf("total" to ms.size, "active" to ms.count { it.active }, "balance" to money(ms.sumOf { it.balance })),
                "members" to ms.map { member(it) })
        }
        authed("POST", "downline/add-member") { c, u ->
            val name = c.str("name").orEmpty().trim(); val email = c.str("email")?.trim()?.ifEmpty { null }
            val mobile = c.str("mobile")?.trim().orEmpty(); val pw = c.str("password").orEmpty()
            when {
                u.role != "DISTRIBUTOR" -> no("Only distributors can add members.")
                name.isEmpty() -> no("Enter the member's name.")
                !Regex("\\d{10}").matches(mobile) -> no("Enter a valid 10-digit mobile number.")
                pw.length < 6 -> no("Password must be at least 6 characters.")
                user(mobile) != null || (email != null && user(email) != null) -> no("This mobile number or email is already registered.")
                else -> { users += User(users.maxOf { it.id } + 1, name, mobile, email, "RETAILER", pw, u.id, pin = null); ok("Member $name added.") }
            }
        }
        fun memberOf(c: Call, u: User) = users.find { it.id.toString() == c.params[0] && it.parentId == u.id }
        authed("POST", "downline/{}/transfer") { c, u ->
            val m = memberOf(c, u) ?: return@authed no("Member not found.")
            val amount = money(c.num("amount"))
            refuse(u, c.str("pin"), amount)?.let { return@authed no(it) }
            move(u, u, m, amount, "Fund transfer", c.str("note")?.ifBlank { null })
            mapOf("success" to true, "message" to "${rupees(amount)} sent to ${m.name}.", "balance" to u.balance, "member_balance" to m.balance)
        }
        authed("POST", "downline/{}/reverse") { c, u ->
            val m = memberOf(c, u) ?: return@authed no("Member not found.")
            val amount = money(c.num("amount"))
            (pinError(u, c.str("pin")) ?: if (amount <= 0) "Enter a valid amount." else if (m.balance < amount) "${m.name} has only ${rupees(m.balance)}." else null)
                ?.let { return@authed no(it) }
            move(u, m, u, amount, "Fund reverse", c.str("note")?.ifBlank { null })
            mapOf("success" to true, "message" to "${rupees(amount)} taken back from ${m.name}.", "balance" to u.balance, "member_balance" to m.balance)
        }
        authed("POST", "downline/{}/auto-refill") { c, u ->
            val m = memberOf(c, u) ?: return@authed no("Member not found.")
            val on = c.bool("enabled"); val min = c.num("min_balance"); val amt = c.num("amount")
            pinError(u, c.str("pin"))?.let { return@authed no(it) }
            if (on && (amt <= 0 || min < 0)) return@authed no("Enter a minimum balance and a refill amount.")
            m.refill = on; m.refillMin = min; m.refillAmt = amt
            autoRefill(m)
            mapOf("success" to true, "message" to if (on) "Auto refill on for ${m.name}." else "Auto refill off for ${m.name}.",
                "balance" to u.balance, "member_balance" to m.balance, "auto_refill_enabled" to on, "auto_refill_min_balance" to min, "auto_refill_amount" to amt)
        }
        authed("POST", "downline/{}/toggle") { c, u ->
            val m = memberOf(c, u) ?: return@authed no("Member not found.")
            m.active = !m.active
            mapOf("success" to true, "message" to "${m.name} ${if (m.active) "activated" else "deactivated"}.",
                "status" to if (m.active) "active" else "inactive", "active" to m.active, "balance" to u.balance, "member_balance" to m.balance)
        }
    }

    private fun member(m: User): Map<String, Any?> {
        val last = txns.lastOrNull { it.owner == m.id }?.date?.take(10)
        return mapOf("id" to m.id, "name" to m.name, "mobile" to m.mobile, "balance" to m.balance, "status" to if (m.active) "active" else "inactive",
            "active" to m.active, "kyc" to m.kyc, "idle_days" to last?.let { java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(it), LocalDate.now()).toInt() },
            "auto_refill_enabled" to m.refill, "auto_refill_min_balance" to m.refillMin, "auto_refill_amount" to m.refillAmt)
    }

    private val labels = mapOf("bbps" to "Bill payment", "dmt" to "Money transfer", "dmt_charge" to "Transfer charges",
        "add_money" to "Add money", "opening" to "Opening balance")

    private fun bankOf(ifsc: String) = mapOf("SBIN" to "State Bank of India", "HDFC" to "HDFC Bank", "ICIC" to "ICICI Bank",
        "UTIB" to "Axis Bank", "PUNB" to "Punjab National Bank")[ifsc.take(4)]

    /** multipart/form-data parts: name -> (file name or null, bytes). */
    private fun multipart(c: Call): Map<String, Pair<String?, ByteArray>> {
        val boundary = c.contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return emptyMap()
        val text = String(c.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", ""); if (head.isEmpty()) return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to (file to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    fun page(which: String): String {
        val body = if (which == "Privacy") "Goter keeps your mobile number, name, KYC documents and transaction records only to provide " +
            "recharge, bill payment and money transfer services, and shares them only with the operators, billers and banks that carry out your payments."
        else "By using Goter you agree to keep your password and transaction PIN secret, to pay only for services you are entitled to, " +
            "and that completed recharges and transfers cannot be reversed except as the operator or bank allows."
        val title = if (which == "Privacy") "Privacy Policy" else "Terms & Conditions"
        return "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>$body</p><p>Contact: ${Catalogue.branding["support_email"]}</p></body></html>"
    }

    /** Seeded accounts and a few past days of activity (run through the same code paths). */
    private fun seed() {
        val d = User(1, "Arjun Mehta", Seed.DISTRIBUTOR, "arjun@goter.example", "DISTRIBUTOR", Seed.PASSWORD, kyc = "approved")
        val r1 = User(2, "Priya Stores", Seed.RETAILER_1, "priya@goter.example", "RETAILER", Seed.PASSWORD, 1, kyc = "approved")
        val r2 = User(3, "Ravi Mobile Point", Seed.RETAILER_2, null, "RETAILER", Seed.PASSWORD, 1)
        users += listOf(d, r1, r2)
        fun at(daysAgo: Long, h: Int) { clock = OffsetDateTime.now().minusDays(daysAgo).withHour(h).withMinute(15).withSecond(0) }
        fun rc(u: User, code: String, number: String, amount: Double) =
            pay(Call("POST", emptyMap(), null, null, """{"operator":"$code","number":"$number","amount":$amount,"pin":"${Seed.PIN}"}""".toByteArray()), u, code in Catalogue.billers.map { it.code })
        at(6, 10); post(d, true, 8800.0, "opening", "Opening balance", "OB${next()}")
        at(5, 11); move(d, d, r1, 2800.0, "Fund transfer", null); move(d, d, r2, 1000.0, "Fund transfer", null)
        at(4, 12); rc(r1, "JIO", "7021012345", 299.0); rc(r1, "TATAPLAY", "1012345678", 399.0)
        at(3, 17); rc(r2, "AIRTEL", "9876543211", 199.0); rc(r1, "TPDDL", "60012345678", 450.0)
        at(2, 9); val ref = "RC${next()}"     // a recharge the operator failed, refunded
        post(r2, false, 149.0, "recharge", "Vi recharge 9820012345", ref); post(r2, true, 149.0, "refund", "Refund: Vi recharge 9820012345", ref)
        txn(r2, ref, "9820012345", "Vi", 149.0, 0.0, "FAILED", "Operator failure, amount refunded")
        at(1, 15); rc(r1, "AIRTEL", "9810098100", 155.0)
        clock = null
    }
}
