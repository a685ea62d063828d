/*
 * Checks the record screens against what the server holds. These are Home for a retailer and a
 * distributor, the quick tiles and bottom navigation, and History with search, filters, details,
 * receipt sharing and complaints. They also include the complaints list, the notifications feed,
 * earnings, the commission chart and the daybook. Expected values come from stub(), which calls
 * the server's API directly over OkHttp with the account's session, so screens are compared with
 * the same JSON the app reads. reach() scrolls long lists to each expected row. Tests whose
 * dialogs hold text fields run in the window set by NARROW.
 */
package com.business.goter

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.LocalTime

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class RecordsTest : AppTest() {
    companion object {
        /** Dialogs holding a text field never get idle on windows wider than 320dp (robolectric#8460). */
        const val NARROW = "w320dp-h800dp-xhdpi"
    }

    /**
     * Formats with grouping and two decimals, e.g. 249.0 as ₹249.00.
     */
    private fun rupees(x: Double) = "₹" + "%,.2f".format(x)
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun ok() = tap("OK")
    /**
     * Back is pressed on the UI thread, then the test waits for Compose to settle.
     */
    private fun back() { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }

    /** Waits for [text], scrolling the screen's list to it when it is further down. */
    private fun reach(text: String) {
        // Each poll passes when the text is already shown or when scrolling the first scrollable
        // container to a matching node succeeds. runCatching turns a failed scroll into another
        // poll.
        compose.waitUntil(10_000) {
            shown(text) || runCatching {
                compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))
            }.isSuccess
        }
        // Confirms the text is in the tree once the scroll is done.
        waitForText(text, substring = true)
    }

    /** What the stub holds: its own JSON answer for this account (a second client, not the app). */
    private fun stub(path: String, mobile: String, post: String? = null): JsonObject {
        // The path is appended to the API base URL and authorized with the account's own session
        // token.
        val req = Request.Builder().url(server.apiBaseUrl + path).header("Authorization", "Bearer " + server.sessionFor(mobile))
        // A body makes the request a JSON POST; without one it stays a GET.
        post?.let { req.post(it.toRequestBody("application/json".toMediaType())) }
        // The response body is read once and parsed as a JSON object, and use closes the response.
        return OkHttpClient().newCall(req.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
    /**
     * History entries, in the order the server returns them.
     */
    private fun txns(mobile: String) = stub("history", mobile).getAsJsonArray("data").map { it.asJsonObject }
    private fun JsonObject.s(k: String) = get(k).asString
    private fun JsonObject.d(k: String) = get(k).asDouble

    /** The complaints FAB: its label is only in the unmerged tree. */
    private fun tapNew() { compose.onAllNodesWithText("New", useUnmergedTree = true).onFirst().performClick(); compose.waitForIdle() }
    /**
     * Complaints are reached through Profile, Help & Support and Raise a complaint.
     */
    private fun openComplaints() { openProfile(); tap("Help & Support"); tap("Raise a complaint") }
    /**
     * The sales total appearing marks History as loaded.
     */
    private fun openHistory() { tap("History"); waitForText("Total sales (success)") }

    /** History -> a transaction's card, expanded to its details. */
    private fun openTxn(number: String) {
        openHistory()
        // The card is scrolled to and tapped open, and counts as expanded once Reference shows.
        reach(number)
        tap(number)
        waitForText("Reference")
    }

    // ---- Home ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun homeShowsRetailerGreetingBalanceTodayAndRecentTxns() {
        // A recharge made today from another device of this counter.
        assertTrue(stub("recharge", Seed.RETAILER_1, """{"operator":"JIO","number":"7021099999","amount":249,"pin":"${Seed.PIN}"}""")
            .get("success").asBoolean)
        openHistory(); back()                                   // Home reloads on every open
        // The greeting follows the local hour: 9 gives Good morning, 13 Good afternoon, 19 Good
        // evening and 22 Hello.
        val greet = when (LocalTime.now().hour) { in 5..11 -> "Good morning"; in 12..16 -> "Good afternoon"; in 17..20 -> "Good evening"; else -> "Hello" }
        waitForText("$greet,")
        waitForText("Priya")
        waitForText(rupees(server.balanceOf(Seed.RETAILER_1)))
        // Today's one recharge of 249 shows as 1 txns at 100%.
        waitForText("1 txns")
        waitForText("100%")
        waitForText("₹249")
        reach("Recent transactions")
        // Each of the first five history entries must be reachable on Home.
        txns(Seed.RETAILER_1).take(5).forEach { reach(it.s("number")) }
        // A retailer's Home has no downline section.
        assertFalse(shown("Manage Retailers"))
    }

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun homeShowsDistributorDownline() {
        waitForText("Arjun")
        waitForText(rupees(server.balanceOf(Seed.DISTRIBUTOR)))
        reach("Manage Retailers")
        // Each downline member from the server must show with its name and balance, and a
        // distributor's Home has no recent transactions.
        val members = stub("downline/members", Seed.DISTRIBUTOR).getAsJsonArray("members").map { it.asJsonObject }
        members.forEach { reach(it.s("name")); waitForText(rupees(it.d("balance"))) }
        assertFalse(shown("Recent transactions"))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun quickTilesAndBottomNavOpenTheirScreens() {
        waitForText("Priya")
        // Each pair is a tile or tab and a text from the screen it opens. Back then returns to
        // Home, marked by Quick Recharge.
        listOf("Recharge" to "Mobile Recharge", "DTH" to "DTH Recharge", "Bill Pay" to "Bill Payment",
            "Commission" to "Commission Chart", "History" to "Total sales (success)", "Wallet" to "Wallet balance",
            "Profile" to "Biometric unlock").forEach { (tile, screen) ->
            tap(tile); waitForText(screen); back(); waitForText("Quick Recharge")
        }
        // The bell icon is found by its content description.
        compose.onNodeWithContentDescription("Alerts").performClick()
        waitForText("Notifications")
        back()
        // Tapping Home while on Home only shows a toast.
        tap("Home")
        assertEquals("You're on Home", ShadowToast.getTextOfLatestToast())
    }

    // ---- History ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun historyListsTxnsWithSearchAndDetails() {
        val all = txns(Seed.RETAILER_1)
        openHistory()
        // The total counts only SUCCESS entries: if 199 and 249 succeeded, it would show ₹448.00.
        waitForText(rupees(all.filter { it.s("status") == "SUCCESS" }.sumOf { it.d("amount") }))
        all.forEach { reach(it.s("number")) }
        val jio = all.first { it.s("operator") == "Jio" }
        // Search matches part of the number, so only numbers containing 70210 stay.
        type("Search", "70210")
        waitForText("7021012345")
        assertFalse(shown("9810098100"))
        // The expanded card shows the server's reference, operator reference and commission.
        tap("7021012345")
        waitForText("#" + jio.s("ref"))
        waitForText(jio.s("op_ref"))
        waitForText("Commission earned")
        waitForText(rupees(jio.d("commission")))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun historySharesReceiptImage() {
        openTxn("7021012345")
        tap("Share")
        // Share starts a chooser wrapping a send intent for a PNG.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI points into the app's file provider, backed by shared/receipt.png in the cache
        // directory.
        assertEquals("content://com.business.goter.appfileprovider/shared/receipt.png", uri.toString())
        val png = File(compose.activity.cacheDir, "shared/receipt.png")
        assertTrue(png.length() > 0)
        // Decoding the file shows it is a readable image, not only a non-empty file.
        assertTrue(BitmapFactory.decodeFile(png.path).height > 0)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    @Config(qualifiers = NARROW)
    fun historyRaisesComplaintOnTxn() {
        val jio = txns(Seed.RETAILER_1).first { it.s("operator") == "Jio" }
        openTxn("7021012345")
        tap("Report")
        type("What went wrong?", "Recharge not received by customer")
        tap("Submit")
        // Success shows as a toast, so the test waits for that toast text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Complaint registered." }
        // The first complaint the server returns must carry the transaction's ref and the typed
        // message.
        val c = stub("account/complaints", Seed.RETAILER_1).getAsJsonArray("data")[0].asJsonObject
        assertEquals(jio.s("ref"), c.s("txnid"))
        assertEquals("Recharge not received by customer", c.s("message"))
        // The report dialog is closed after submitting.
        assertFalse(shown("Report this transaction"))
    }

    // ---- Complaints ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    @Config(qualifiers = NARROW)
    fun complaintsListAndRaiseNew() {
        // The first history entry's ref is used as the transaction ID.
        val ref = txns(Seed.RETAILER_1)[0].s("ref")
        openComplaints()
        waitForText("No complaints yet")
        tapNew()
        type("Subject", "Wrong operator")
        type("Describe the issue", "Recharged on the wrong operator")
        type("Transaction ID", ref)
        tap("Submit")
        waitForText("raised. We'll get back to you soon.", substring = true)
        ok()
        val c = stub("account/complaints", Seed.RETAILER_1).getAsJsonArray("data")[0].asJsonObject
        assertEquals(ref, c.s("txnid"))
        // The list then shows the subject, the ticket number from the server, the message and the
        // Open status.
        waitForText("Wrong operator")
        waitForText(c.s("ticket_no"))
        waitForText("Recharged on the wrong operator")
        waitForText("Open")
    }

    // ---- Notifications ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    @Config(qualifiers = "w400dp-h1600dp-xhdpi")
    fun notificationsFeedNewestFirstAndMarkedSeen() {
        val history = txns(Seed.RETAILER_1)
        val ledger = stub("ledger", Seed.RETAILER_1).getAsJsonArray("data").map { it.asJsonObject }
        // The expected feed merges history entries and ledger lines, each keyed by its date
        // string, sorted newest first by comparing those strings as text.
        val feed = (history.map { it.s("date") to "${it.s("operator")} · ${it.s("number")}" } +
            ledger.map { it.s("date") to it.s("description") }).sortedByDescending { it.first }.map { it.second }
        // Nothing is marked seen before the feed is opened.
        assertEquals(0, Prefs.notifSeen)
        waitForText("Priya")
        compose.onNodeWithContentDescription("Alerts").performClick()
        feed.forEach { waitForText(it) }
        val text = screenText()
        // Sorting the expected lines by where they first appear in the screen text must leave them
        // in the same order, so the screen lists them newest first.
        assertEquals(feed, feed.sortedBy { text.indexOf(it) })
        // Opening the feed records the number of history entries as seen.
        assertEquals(history.size, Prefs.notifSeen)
    }

    // ---- Earnings, commission chart, daybook ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun earningsShowTotalAndEntries() {
        val e = stub("account/earnings", Seed.RETAILER_1)
        openProfile(); tap("Earnings")
        // The total and each entry, with a plus sign and two decimals, must match the server's
        // earnings.
        waitForText(rupees(e.d("total")))
        e.getAsJsonArray("data").map { it.asJsonObject }.forEach {
            reach(it.s("description")); waitForText("+" + rupees(it.d("amount")))
        }
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun commissionChartShowsMobileDthAndBbpsRates() {
        val c = stub("account/commissions", Seed.RETAILER_1)
        // Rates show with two decimals and a percent sign, e.g. 2.5 as 2.50%.
        fun pct(r: JsonObject) = "%.2f".format(r.d("value")) + "%"
        tap("Commission")
        waitForText("Plan: " + c.s("plan"))
        (c.getAsJsonArray("mobile") + c.getAsJsonArray("dth")).map { it.asJsonObject }.forEach { reach(it.s("operator")); waitForText(pct(it)) }
        val bbps = c.getAsJsonArray("bbps").map { it.asJsonObject }
        // The BBPS section shows its count of categories. The first category is then expanded to
        // its first item.
        reach("${bbps.size} categories")
        val cat = bbps.first(); val r = cat.getAsJsonArray("items")[0].asJsonObject
        reach(cat.s("category")); reach(r.s("operator"))
        // An item in percent mode shows a rate; any other mode shows an amount in rupees.
        waitForText(if (r.s("mode") == "percent") pct(r) else rupees(r.d("value")))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun daybookShowsTotalsByCategoryAndDayForRange() {
        openProfile(); tap("Daybook")
        waitForText("No entries")                               // default range: today, nothing yet
        tap("7D")
        // 7D covers today and the six days before it, seven days in all, so the server is asked
        // for the same range.
        val b = stub("daybook?from=${LocalDate.now().minusDays(6)}&to=${LocalDate.now()}", Seed.RETAILER_1)
        waitForText("${b.s("from")} → ${b.s("to")}")
        waitForText("+" + rupees(b.d("total_credit")))
        waitForText("-" + rupees(b.d("total_debit")))
        // Net is credit minus debit, e.g. 500 in and 300 out shows ₹200.00.
        waitForText(rupees(b.d("total_credit") - b.d("total_debit")))
        // Each category carries a sign from its direction: plus for credit, minus for debit.
        b.getAsJsonArray("categories").map { it.asJsonObject }.forEach {
            reach(it.s("label")); waitForText((if (it.s("direction") == "credit") "+" else "-") + rupees(it.d("total")))
        }
        // Each day row shows the date and its txn count.
        b.getAsJsonArray("days").map { it.asJsonObject }.forEach { reach("${it.s("date")} · ${it.get("txns").asInt} txns") }
    }

    // ---- rules, filters and error paths ----

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun historyStatusAndDateFilters() {
        val all = txns(Seed.RETAILER_2)
        // This account has both a failed and a successful entry, so each filter can be checked to
        // keep one and hide the other.
        val failed = all.first { it.s("status") == "FAILED" }.s("number")
        val ok = all.first { it.s("status") == "SUCCESS" }.s("number")
        openHistory()
        reach(failed); reach(ok)
        tap("Failed"); reach(failed); assertFalse(shown(ok))
        compose.onAllNodesWithText("Success").onLast().performClick()     // the chip, not the "Success" count
        reach(ok); assertFalse(shown(failed))
        // No entry is pending, and none is dated today on the server.
        tap("Pending"); waitForText("No matching transactions")
        tap("All"); tap("Today"); waitForText("No transactions yet")   // nothing today on the stub
        // 7D brings both entries back.
        tap("7D"); reach(failed); reach(ok)
        // A failed transaction has no share/report actions and no commission chip.
        tap("Failed"); tap(failed); waitForText("Reference")
        assertFalse(shown("Share")); assertFalse(shown("Report")); assertFalse(shown("comm."))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    @Config(qualifiers = NARROW)
    fun complaintRulesBlankFieldsShortTextAndUnknownTxn() {
        openTxn("7021012345")
        tap("Report")
        type("What went wrong?", "bad")
        compose.onNodeWithText("Submit").assertIsNotEnabled()        // under 5 characters
        // Appending makes "bad top-up", long enough to enable Submit.
        type("What went wrong?", " top-up")
        compose.onNodeWithText("Submit").assertIsEnabled()
        // Cancel closes the report dialog, and Back leaves History.
        tap("Cancel"); back()

        openComplaints()
        tapNew()
        type("Describe the issue", "No subject given")
        tap("Submit")                                                // subject missing: nothing is sent
        assertFalse(server.requestLog.contains("POST /api/mobile/account/complaints"))
        waitForText("File Complaint")
        type("Subject", "Unknown txn")
        // An unknown transaction ID is refused by the server, and no complaint is stored.
        type("Transaction ID", "RC0000")
        tap("Submit")
        waitForText("Transaction RC0000 not found.")
        ok()
        assertEquals(0, stub("account/complaints", Seed.RETAILER_1).getAsJsonArray("data").size())
    }

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun notificationsShowFailedRechargeAndRefund() {
        waitForText("Ravi")
        compose.onNodeWithContentDescription("Alerts").performClick()
        // This account's failed recharge and its refund both show in the feed, the refund as a
        // credit.
        waitForText("Recharge failed")
        waitForText("Vi · 9820012345")
        waitForText("Refund: Vi recharge 9820012345")
        waitForText("+₹149")
    }
}
