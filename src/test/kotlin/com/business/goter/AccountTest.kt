/*
 * Drives the account screens through the Compose test rule: a distributor's downline, the profile,
 * KYC upload, help, contact, referral and web pages, and the refusals on each. The downline tests
 * cover members, stats, search, filters, adding members, moving and reversing funds, auto-refill
 * and activation. The profile tests cover details, password, PIN, edits, the biometric switch,
 * logout and links to other screens. Each test starts signed in as the account named by SignedInAs
 * and steers the UI with tap, type and waitForText from AppTest. It then checks what the server
 * recorded, such as balances or the request log, alongside the text on screen. Success messages
 * open a dialog that ok() closes before the next step.
 */
package com.business.goter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

// Width stays 320dp: wider, a text field in a dialog never lets Compose go idle (robolectric/robolectric#8460).
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class AccountTest : AppTest() {

    /**
     * Checks once, without waiting, whether any node's text contains the given words. Tests use it
     * for absences, after a waitForText has already let the screen settle.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun ok() = tap("OK")
    /** A filter chip (the stat cards and member rows show the same words, not clickable). */
    private fun chip(text: String) {
        // Requiring a click action skips the plain texts with the same words. waitForIdle lets the
        // list refilter before the caller looks for rows.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick(); compose.waitForIdle()
    }

    private fun retype(field: String, value: String) {
        // The field is found by any text it holds, label or current value. So after typing it can
        // be found by what was typed, as retype("Ravi", "") does.
        val node = compose.onAllNodes(hasSetTextAction() and hasText(field, substring = true)).onFirst()
        // Clears first, then types only a non-empty value, so an empty value leaves the field
        // blank.
        node.performTextClearance(); if (value.isNotEmpty()) node.performTextInput(value); compose.waitForIdle()
    }

    /** Home -> "View all" of the distributor's downline. */
    private fun openDownline() {
        tap("View all")
        // Waiting for the title and the first member keeps later taps from landing before the
        // member list loads.
        waitForText("Manage Retailers")
        waitForText("Priya Stores")
    }

    /** Opens Move Funds for Priya Stores (the first member), fills amount and PIN. */
    private fun fundDialog(amount: String, pin: String = Seed.PIN) {
        // Taps the first Move Funds button, the one on the first member's row. The dialog's
        // buttons then carry the amount, as in "Add ₹500".
        tap("Move Funds")
        type("Amount", amount)
        type("PIN", pin)
    }

    /**
     * Takes the next activity start recorded for the activity, so each call consumes one and must
     * follow the tap that started it.
     */
    private fun nextIntent(): Intent = shadowOf(compose.activity).nextStartedActivity

    private fun webViewUrl(): String? {
        // Searches the view tree depth-first, returning the first WebView found.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Reads the URL the WebView last loaded from its Robolectric shadow, or null while no
        // WebView is in the tree.
        return find(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
    }

    // ---- downline ----

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun downlineShowsMembersStatsSearchAndFilter() {
        openDownline()
        waitForText("Ravi Mobile Point")
        // The team balance is the sum of both retailers' balances, shown with no decimals. For
        // example, 1000.4 plus 2000.3 gives 3000.7, shown as ₹3,001 under comma grouping.
        val team = server.balanceOf(Seed.RETAILER_1) + server.balanceOf(Seed.RETAILER_2)
        waitForText("₹" + "%,.0f".format(team))
        waitForText("Team Balance")
        // Searching for a name narrows the list to that member, so the other member's name
        // disappears.
        type("Search by name", "Ravi")
        waitForText("Ravi Mobile Point")
        assertFalse(shown("Priya Stores"))
        retype("Ravi", "")                    // the field now shows what was typed
        // Both members are active, so the Inactive filter shows the empty message and the Active
        // filter brings both back.
        chip("Inactive")
        waitForText("No members found")
        chip("Active")
        waitForText("Priya Stores")
        waitForText("Ravi Mobile Point")
    }

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun distributorAddsMember() {
        openDownline()
        tap("Add Member")
        type("Full name", "Kiran Telecom")
        type("Email", "kiran@goter.example")
        type("Mobile", "9876500010")
        type("Password", "kiran123")
        tap("Create")
        waitForText("Member Kiran Telecom added.")
        ok()
        // After the confirmation dialog closes, the list shows the new member with the mobile
        // entered.
        waitForText("Kiran Telecom")
        waitForText("9876500010")
    }

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun distributorMovesFundsAndReversesThemWithPin() {
        // Balances are read from the server before any action, so the checks below compare against
        // the starting balances.
        val mine = server.balanceOf(Seed.DISTRIBUTOR); val theirs = server.balanceOf(Seed.RETAILER_1)
        openDownline()
        fundDialog("500")
        tap("Add ₹500")
        waitForText("₹500.00 sent to Priya Stores.")
        ok()
        // A send moves the amount from the distributor to the member, so one side drops by 500 and
        // the other rises by 500.
        assertEquals(mine - 500, server.balanceOf(Seed.DISTRIBUTOR), 0.001)
        assertEquals(theirs + 500, server.balanceOf(Seed.RETAILER_1), 0.001)
        // The member row shows the member's new balance with two decimals.
        waitForText("₹" + "%,.2f".format(theirs + 500))

        fundDialog("200")
        // Reverse takes funds back from the member. After +500 and -200 the net change is 300, so
        // the distributor ends 300 lower and the member 300 higher.
        tap("Reverse")
        waitForText("₹200.00 taken back from Priya Stores.")
        ok()
        assertEquals(mine - 300, server.balanceOf(Seed.DISTRIBUTOR), 0.001)
        assertEquals(theirs + 300, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun distributorSetsAutoRefill() {
        val mine = server.balanceOf(Seed.DISTRIBUTOR); val theirs = server.balanceOf(Seed.RETAILER_1)
        openDownline()
        tap("Auto-refill")
        // Turns on the last toggleable node, expected to be the switch in the auto-refill dialog.
        compose.onAllNodes(isToggleable()).onLast().performClick()
        // The refill fields are cleared before typing, so any value already in them is replaced.
        retype("Refill when", "5000")
        retype("Refill amount", "300")
        type("PIN", Seed.PIN)
        tap("Save")
        waitForText("Auto refill on for Priya Stores.")
        ok()
        // The member row sums up the rule, with the threshold grouped by thousands.
        waitForText("Auto-refill ₹300 below ₹5,000")
        // Priya is below the minimum, so the server refilled her at once
        assertEquals(mine - 300, server.balanceOf(Seed.DISTRIBUTOR), 0.001)
        assertEquals(theirs + 300, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun distributorDeactivatesAndActivatesMember() {
        openDownline()
        tap("Deactivate")
        // The first Deactivate opens a confirmation. The last node with that text is the dialog's
        // confirming button.
        compose.onAllNodesWithText("Deactivate").onLast().performClick()
        waitForText("Priya Stores deactivated.")
        ok()
        waitForText("Inactive")
        chip("Inactive")                      // only Priya now
        waitForText("Priya Stores")
        assertFalse(shown("Ravi Mobile Point"))
        // Activate is confirmed the same way. The Inactive filter is still on, so the list empties
        // once the member is active again.
        tap("Activate")
        compose.onAllNodesWithText("Activate").onLast().performClick()
        waitForText("Priya Stores activated.")
        ok()
        waitForText("No members found")
    }

    // ---- profile ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun profileShowsUserDetails() {
        openProfile()
        // The header shows the account's name, mobile, email, role with KYC state, and the
        // server's balance with two decimals.
        waitForText("Priya Stores")
        waitForText(Seed.RETAILER_1)
        waitForText("priya@goter.example")
        waitForText("RETAILER · KYC approved")
        waitForText("₹" + "%,.2f".format(server.balanceOf(Seed.RETAILER_1)))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun userChangesPassword() {
        openProfile()
        tap("Change password")
        type("Current password", Seed.PASSWORD)
        type("New password", "newpass99")
        type("Confirm password", "newpass99")
        tap("Update")
        waitForText("Password changed.")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun userSetsAndRemovesPin() {
        openProfile()
        // Setting a PIN needs the current password and the new PIN twice; removing it needs only
        // the password.
        tap("Change PIN")
        type("Current password", Seed.PASSWORD)
        type("New PIN", "4321")
        type("Confirm PIN", "4321")
        tap("Save PIN")
        waitForText("Transaction PIN set.")
        ok()
        tap("Remove PIN")
        type("Current password", Seed.PASSWORD)
        tap("Remove")
        waitForText("Transaction PIN removed.")
        ok()
        // Once the PIN is gone, the row reads Set PIN and the Remove PIN row is no longer shown.
        waitForText("Set PIN")
        assertFalse(shown("Remove PIN"))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun userEditsProfile() {
        openProfile()
        waitForText("Priya Stores")
        tap("Edit profile")
        // Name and email already hold the account's values, so they are cleared first; the address
        // is typed into as is.
        retype("Name", "Priya General Stores")
        retype("Email", "store@goter.example")
        type("Address", "5 Market Road, Pune")
        tap("Save")
        waitForText("Profile updated.")
        ok()
        waitForText("Priya General Stores")
        waitForText("store@goter.example")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun biometricSwitchIsSaved() {
        openProfile()
        // The switch state lives in Prefs. Tapping the row's label turns it on, and tapping the
        // switch itself turns it off again.
        assertFalse(Prefs.biometricEnabled)
        tap("Biometric unlock")
        assertTrue(Prefs.biometricEnabled)
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.waitForIdle()
        assertFalse(Prefs.biometricEnabled)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun logoutReturnsToLogin() {
        openProfile()
        tap("Logout")
        waitForText("Login to continue")
        // Waits until the server has logged the logout request and the saved token is gone, not
        // only for the login screen.
        waitUntil { "POST /api/mobile/logout" in server.requestLog && Prefs.token == null }
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun profileOpensEarningsDaybookAndMoneyTransfer() {
        openProfile()
        tap("Earnings")
        waitForText("Total earnings")
        // After each Back, Profile loads again, so profileLoaded waits before the next row is
        // tapped.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        profileLoaded()
        tap("Daybook")
        waitForText("Total credit")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        profileLoaded()
        tap("Money Transfer")
        // The signed-in account has no saved beneficiaries here, so Money Transfer shows its empty
        // message.
        waitForText("No saved beneficiaries yet", substring = true)
    }

    // ---- KYC ----

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun kycShowsStatusAndUploadsDocument() {
        openProfile()
        tap("KYC")
        // This account's KYC is pending with no documents, so the upload form is shown.
        waitForText("KYC: Pending")
        waitForText("No documents uploaded yet.")
        type("Document name", "PAN card")
        tap("Choose file")
        // A temporary file with PDF-like text is what the picker returns.
        val file = File.createTempFile("pan", ".pdf").apply { writeText("%PDF-1.4 pan card scan") }
        // Choose file starts a GET_CONTENT picker for a result. The test answers it with RESULT_OK
        // and the file's Uri.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitForText("File selected ✓")
        // The uploaded document then lists with pending status and the review message.
        tap("Upload Document")
        waitForText("Document uploaded")
        ok()
        waitForText("PAN card")
        waitForText("Status: pending")
        waitForText("Documents under review.")
    }

    // ---- help, contact, referral, web pages ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun helpAndSupportFromProfile() {
        openProfile()
        tap("Help & Support")
        waitForText("Support online · 10 AM - 7 PM, Mon-Sat")
        // Tapping a question expands its answer, matched here by its start.
        tap("How do I complete KYC?")
        waitForText("Go to Profile → KYC", substring = true)
        tap("Chat on WhatsApp")
        // Each contact row starts an activity whose data is the chat link or mailto address
        // checked here. nextIntent takes them in tap order.
        assertEquals("https://wa.me/919876500099", nextIntent().data.toString())
        tap("Email us")
        assertEquals("mailto:support@goter.example", nextIntent().data.toString())
        tap("Raise a complaint")
        waitForText("Complaints")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun contactUsShowsBrandingSupport() {
        openProfile()
        tap("Help & Support")
        // Contact Us shows the phone, mobile, email and address. Call us starts an activity with a
        // tel: URI for the phone number.
        tap("More contact options")
        waitForText("Contact Us")
        waitForText("8040001234")
        waitForText("9876500099")
        waitForText("support@goter.example")
        waitForText("12 MG Road, Bengaluru, Karnataka 560001")
        tap("Call us")
        assertEquals("tel:8040001234", nextIntent().data.toString())
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun referAndEarnShowsDashboardTerms() {
        // Refer & Earn opens from Home, so Profile is not opened first.
        tap("Refer & Earn")
        waitForText("Invite friends to Goter")
        waitForText(Seed.RETAILER_1)
        waitForText("₹10.00")        // reward (flat)
        waitForText("₹50.00")        // first-time bonus
        waitForText("₹100.00")       // minimum amount
        tap("Share invite")
        // The share starts a chooser. Its EXTRA_INTENT holds the sent intent, whose text must
        // contain the account's mobile.
        val share = nextIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(Seed.RETAILER_1))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun privacyAndTermsOpenInWebView() {
        // The site root is the part of the API base URL before /api/; the two pages load from its
        // /Privacy and /Terms paths.
        val site = server.apiBaseUrl.substringBefore("/api/")
        openProfile()
        tap("Privacy Policy")
        // Waits for a WebView to load anything before comparing, since the screen may take a
        // moment to appear.
        waitUntil { webViewUrl() != null }
        assertEquals("$site/Privacy", webViewUrl())
        compose.activity.onBackPressedDispatcher.onBackPressed()
        profileLoaded()
        tap("Terms & Conditions")
        // Waits for the exact Terms URL rather than any URL.
        waitUntil { webViewUrl() == "$site/Terms" }
    }

    // ---- rules and error paths ----

    @Test
    @SignedInAs(Seed.DISTRIBUTOR)
    fun downlineRefusalsAreShown() {
        val mine = server.balanceOf(Seed.DISTRIBUTOR)
        openDownline()
        // A wrong PIN is refused first. The same dialog then takes the right PIN and an amount
        // beyond the wallet.
        fundDialog("100", pin = "9999")
        tap("Add ₹100")
        waitForText("Invalid transaction PIN.")
        retype("PIN", Seed.PIN)
        retype("Amount", "999999")
        // The button label repeats the typed amount with no grouping.
        tap("Add ₹999999")
        waitForText("Insufficient wallet balance", substring = true)
        // Reverse with that amount is refused because the member holds less. The distributor's
        // balance is unchanged after all three refusals.
        tap("Reverse")
        waitForText("Priya Stores has only", substring = true)
        assertEquals(mine, server.balanceOf(Seed.DISTRIBUTOR), 0.001)
        tap("Cancel")

        tap("Auto-refill")
        // With the switch on but both amounts empty, Save is refused with a message.
        compose.onAllNodes(isToggleable()).onLast().performClick()
        type("PIN", Seed.PIN)
        tap("Save")
        waitForText("Enter a minimum balance and a refill amount.")
        tap("Cancel")

        tap("Add Member")
        type("Full name", "Copy")
        // Adding a member with an existing retailer's mobile is refused as already registered.
        type("Mobile", Seed.RETAILER_2)
        type("Password", "copy1234")
        tap("Create")
        waitForText("This mobile number or email is already registered.")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun profileRefusalsAreShown() {
        openProfile()
        tap("Change password")
        // A wrong current password, mismatched PINs, and a wrong password for removal are each
        // refused with a dialog.
        type("Current password", "wrongpass")
        type("New password", "newpass99")
        type("Confirm password", "newpass99")
        tap("Update")
        waitForText("Current password is incorrect.")
        ok()
        tap("Change PIN")
        type("Current password", Seed.PASSWORD)
        type("New PIN", "4321")
        type("Confirm PIN", "4322")
        tap("Save PIN")
        waitForText("PINs do not match.")
        ok()
        tap("Remove PIN")
        type("Current password", "wrongpass")
        tap("Remove")
        waitForText("Current password is incorrect.")
        ok()
        waitForText("Change PIN")              // the PIN is still set
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun approvedKycHidesUpload() {
        openProfile()
        tap("KYC")
        // An approved account sees its status and no upload form.
        waitForText("KYC: Approved")
        assertFalse(shown("Upload documents"))
    }

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun kycUploadNeedsNameAndFile() {
        openProfile()
        tap("KYC")
        waitForText("KYC: Pending")
        // Tapping upload with no name or file shows a hint, and no KYC request reaches the server.
        tap("Upload Document")
        waitForText("Add a name and choose a file")
        assertFalse(server.requestLog.any { it == "POST /api/mobile/account/kyc" })
    }
}
