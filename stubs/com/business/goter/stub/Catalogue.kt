// Stands in for the app's backend server: its catalogue (operators, circles, plans, billers and bills, LPG
// distributors, DTH subscribers, deposit banks, branding) and the one commission rate table that
// recharge/commission, account/commissions and every txn's commission use.
package com.business.goter.stub

class Op(val code: String, val name: String, val type: String, val logo: String? = null)
class Circle(val code: String, val name: String)
class Plan(val amount: String, val validity: String, val desc: String, val type: String)
class Biller(
    val code: String, val name: String, val bill_fetch: Boolean, val opt_input: String, val opt_input2: String? = null,
    val opt_msg: String? = null, val opt_input_type: String = "number", val opt_input2_type: String? = null,
) { @Transient var cat = "" }
/** A bill due at a biller (bbps/fetch finds it; paying it clears it). */
class Due(val name: String, val amount: Double, val extra: String? = null)
class DthSub(val name: String, val pack: String, val monthly: Double, var balance: Double)
class Rate(val code: String, val name: String, val service: String, val mode: String, val value: Double)

object Catalogue {
    val operators = listOf(
        Op("JIO", "Jio", "Mobile"), Op("AIRTEL", "Airtel", "Mobile"), Op("VI", "Vi", "Mobile"), Op("BSNL", "BSNL", "Mobile"),
        Op("TATAPLAY", "Tata Play", "DTH"), Op("DISHTV", "Dish TV", "DTH"), Op("AIRTELDTH", "Airtel Digital TV", "DTH"),
        Op("SUNDIRECT", "Sun Direct", "DTH"), Op("GPLAY", "Google Play", "PlayCode"),
    )
    val circles = listOf(
        Circle("DL", "Delhi NCR"), Circle("MU", "Mumbai"), Circle("MH", "Maharashtra & Goa"), Circle("KA", "Karnataka"),
        Circle("TN", "Tamil Nadu"), Circle("UPE", "UP East"), Circle("WB", "West Bengal"), Circle("GJ", "Gujarat"),
    )
    /** number-info: first four digits -> operator code, circle code. */
    val prefixes = mapOf(
        "9876" to ("AIRTEL" to "DL"), "9810" to ("AIRTEL" to "DL"), "7021" to ("JIO" to "MU"), "7000" to ("JIO" to "MH"),
        "9820" to ("VI" to "MU"), "9448" to ("BSNL" to "KA"), "9840" to ("AIRTEL" to "TN"), "6290" to ("JIO" to "WB"),
    )

    private fun plans(vararg rows: String) = rows.map { r -> r.split('|').let { Plan(it[0], it[1], it[2], it[3]) } }
    private val mobile = plans(
        "199|18 days|1.5GB/day, unlimited calls, 100 SMS/day|Unlimited",
        "299|28 days|1.5GB/day, unlimited calls, 100 SMS/day|Unlimited",
        "349|28 days|2GB/day, unlimited calls, 100 SMS/day|Unlimited",
        "719|84 days|1.5GB/day, unlimited calls, 100 SMS/day|Unlimited",
        "19|1 day|1GB data|Data", "61|Plan validity|6GB data|Data",
        "10|NA|Talktime ₹7.47|Talktime", "100|NA|Talktime ₹81.75|Talktime",
    )
    private val bsnl = plans(
        "107|35 days|3GB data, 200 min calls|Unlimited", "197|70 days|2GB/day for 15 days, unlimited calls|Unlimited",
        "16|1 day|2GB data|Data", "50|NA|Talktime ₹39.37|Talktime",
    )
    private val dth = plans(
        "153.40|1 month|Basic FTA pack|Monthly", "299|1 month|Family pack, 200+ channels|Monthly",
        "399|1 month|Hindi Smart HD|Monthly", "3999|12 months|Hindi Smart HD annual|Annual",
    )
    fun plansFor(op: String): List<Plan>? = when (op) {
        "JIO", "AIRTEL", "VI" -> mobile; "BSNL" -> bsnl
        "TATAPLAY", "DISHTV", "AIRTELDTH", "SUNDIRECT" -> dth; else -> null
    }

    val bbpsLabels = linkedMapOf(
        "postpaid" to "Postpaid", "electricity" to "Electricity", "lpg" to "LPG", "broadband" to "Broadband",
        "water" to "Water", "fastag" to "FASTag",
    )
    val billers = listOf(
        "postpaid" to Biller("AIRTELPOST", "Airtel Postpaid", true, "Mobile Number"),
        "postpaid" to Biller("JIOPOST", "Jio Postpaid", true, "Mobile Number"),
        "electricity" to Biller("BESCOM", "BESCOM Bangalore", true, "Account ID"),
        "electricity" to Biller("MSEDCL", "MSEDCL Maharashtra", true, "Consumer Number", "1", "Billing Unit"),
        "electricity" to Biller("TPDDL", "Tata Power Delhi", false, "CA Number"),
        "lpg" to Biller("HPG", "HP Gas", false, "Consumer Number", "1", "LPG Distributor"),
        "lpg" to Biller("BHARATGAS", "Bharat Gas", false, "Mobile / LPG ID"),
        "broadband" to Biller("ACTFIBER", "ACT Fibernet", false, "Account Number"),
        "water" to Biller("DJB", "Delhi Jal Board", true, "K Number", opt_input_type = "text"),
        "fastag" to Biller("ICICIFT", "ICICI Bank FASTag", false, "Vehicle Number", opt_input_type = "text"),
    ).map { (cat, b) -> b.also { it.cat = cat } }

    /** Bills due, by "code|number". */
    fun dues() = mutableMapOf(
        "AIRTELPOST|9876543210" to Due("Rahul Verma", 599.0),
        "BESCOM|1234567890" to Due("Suresh Rao", 1245.0),
        "MSEDCL|170012345678" to Due("Priya Deshmukh", 860.5, "4637"),
        "DJB|KNO1234567" to Due("Mohan Lal", 432.0),
    )
    /** DTH subscribers, by "operator|number". */
    fun subscribers() = mutableMapOf(
        "TATAPLAY|1012345678" to DthSub("Ramesh Kumar", "Hindi Smart HD", 399.0, 120.5),
        "DISHTV|02512345678" to DthSub("Anita Sharma", "Family pack", 299.0, 15.0),
        "AIRTELDTH|3001234567" to DthSub("Vikram Singh", "Basic FTA pack", 153.0, 0.0),
    )

    /** LPG distributors: state, district, dealer code, dealer name. */
    val lpg = listOf(
        listOf("Maharashtra", "Pune", "HP0012345", "Shree Gas Agency"), listOf("Maharashtra", "Pune", "HP0012346", "Pune HP Gas Service"),
        listOf("Maharashtra", "Mumbai Suburban", "HP0013001", "Andheri Gas Service"),
        listOf("Karnataka", "Bengaluru Urban", "HP0021001", "Indiranagar HP Gas"), listOf("Karnataka", "Bengaluru Urban", "HP0021002", "Jayanagar Gas Agency"),
        listOf("Delhi", "New Delhi", "HP0030001", "Connaught Gas Service"),
    )

    /** The commission rate table: percent of the amount, or a flat rupee amount. */
    val rates = listOf(
        Rate("JIO", "Jio", "mobile", "percent", 2.5), Rate("AIRTEL", "Airtel", "mobile", "percent", 2.0),
        Rate("VI", "Vi", "mobile", "percent", 3.0), Rate("BSNL", "BSNL", "mobile", "percent", 3.5),
        Rate("TATAPLAY", "Tata Play", "dth", "percent", 3.0), Rate("DISHTV", "Dish TV", "dth", "percent", 3.2),
        Rate("AIRTELDTH", "Airtel Digital TV", "dth", "percent", 2.8), Rate("SUNDIRECT", "Sun Direct", "dth", "percent", 3.5),
        Rate("GPLAY", "Google Play", "playcode", "percent", 1.0),
    ) + billers.map { Rate(it.code, it.name, it.cat, "flat", if (it.cat == "lpg") 1.0 else 2.0) }

    fun commission(code: String, amount: Double): Double =
        rates.find { it.code == code }?.let { money(if (it.mode == "percent") amount * it.value / 100 else minOf(it.value, amount)) } ?: 0.0

    /** dmt/charge: 1% of the amount, at least ₹10. */
    fun dmtCharge(amount: Double) = money(maxOf(10.0, amount / 100))

    val banks = listOf(
        mapOf("id" to 1, "bank_name" to "State Bank of India", "account_name" to "Goter Payments Pvt Ltd",
            "account_number" to "38291045512", "ifsc_code" to "SBIN0001234", "branch_name" to "MG Road, Bengaluru"),
        mapOf("id" to 2, "bank_name" to "HDFC Bank", "account_name" to "Goter Payments Pvt Ltd",
            "account_number" to "50200012345678", "ifsc_code" to "HDFC0000123", "branch_name" to "Andheri East, Mumbai",
            "upi_id" to "goterpay@hdfcbank"),
    )
    const val FUND_MIN = 100; const val FUND_MAX = 200000
    val presets = listOf(500, 1000, 2000, 5000, 10000, 25000)

    val branding = mapOf(
        "app_name" to "Goter", "tagline" to "Recharge, bills and money transfer", "primary_color" to "#152c66",
        "support_phone" to "8040001234", "support_whatsapp" to "9876500099", "support_email" to "support@goter.example",
        "support_address" to "12 MG Road, Bengaluru, Karnataka 560001", "support_hours" to "10 AM - 7 PM, Mon-Sat",
        "maintenance" to mapOf("on" to false),
    )
}

fun money(x: Double) = Math.round(x * 100) / 100.0
fun rupees(x: Double) = "₹" + "%,.2f".format(java.util.Locale.US, x)
