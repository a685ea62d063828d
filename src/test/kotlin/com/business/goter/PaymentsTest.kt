/*
 * Drives the payment flows: mobile and DTH recharge, a code recharge from Bill Pay, bill payments
 * with a fetch or extra fields, a UPI top-up when the wallet is short, and a bank transfer to a
 * saved beneficiary. It also covers the refusals for a wrong PIN, an operator that is down, an
 * invalid number and a bill with nothing due. Most flows end on Review & Pay, where payWithPin
 * enters the PIN, pays, and compares the new balance on screen and on the server. Expected
 * balances are the starting balance minus the amount plus the commission shown, rounded to paise
 * by money(). Request log checks show which API calls were made.
 */
package com.business.goter

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h800dp")   // wider windows freeze dialogs with text fields (robolectric#8460)
class PaymentsTest : AppTest() {

    /**
     * Formats with grouping and two decimals, e.g. 1245.0 as ₹1,245.00.
     */
    private fun rupees(x: Double) = "₹" + "%,.2f".format(x)
    /**
     * Rounds to two decimals, so a sum like 1000 - 199 + 3.98 gives exactly 804.98 despite binary
     * fractions. The rounded value feeds both the on-screen New balance text and the server check.
     */
    private fun money(x: Double) = Math.round(x * 100) / 100.0
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Types into the n-th text field on screen (for fields with no label or placeholder). */
    private fun typeField(n: Int, value: String) {
        // Waits until at least n + 1 text fields exist, since n counts from zero.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > n }
        compose.onAllNodes(hasSetTextAction())[n].performTextInput(value)
        compose.waitForIdle()
    }

    /** On Review & Pay: enter the PIN, pay from the wallet, and wait for the result with the new balance. */
    private fun payWithPin(mobile: String, result: String, newBalance: Double) {
        // The result and the new balance are matched as substrings of the result screen. The
        // server's balance must then equal the same value.
        waitForText("Review & Pay")
        type("Enter PIN", Seed.PIN)
        tap("Confirm & Pay")
        waitForText(result, substring = true)
        waitForText("New balance: ${rupees(newBalance)}", substring = true)
        assertEquals(newBalance, server.balanceOf(mobile), 0.001)
    }

    private fun openMobileRecharge(number: String) {
        tap("Recharge")
        // Detection starts again when the operator list lands, swapping the operator and circle fields for a
        // "Detecting operator…" row and moving the plans below: type once the list is in (circles are asked for next).
        waitUntil { server.requestLog.contains("GET /api/mobile/circles") }
        type("10-digit mobile", number)
    }

    // ---- jobs ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun mobileRechargeDetectsOperatorPicksPlanAndPays() {
        val before = server.balanceOf(Seed.RETAILER_1)
        openMobileRecharge("9876512345")
        // The number's series is detected as its operator and circle without picking them by hand.
        waitForText("auto-detected")
        waitForText("Airtel")
        waitForText("Delhi NCR")
        tap("₹199")                                             // a plan from the Airtel / Delhi NCR list
        waitForText("You earn ₹3.98 on this recharge")        // 2% commission
        tap("Proceed · ₹199")
        waitForText("9876512345")
        waitForText("₹199.00")
        // Expected balance is before - 199 + 3.98: the price less the commission shown.
        payWithPin(Seed.RETAILER_1, "Recharge successful", money(before - 199 + 3.98))
        assertTrue(server.requestLog.contains("POST /api/mobile/recharge"))
        tap("Done")
        waitForText("Bill Pay")                                 // back home
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun dthRechargeWithSubscriberInfoAndPlans() {
        val before = server.balanceOf(Seed.RETAILER_1)
        tap("DTH")
        // The subscriber field is found by part of its label.
        type("subscriber", "1012345678")
        tap("Select operator")
        tap("Tata Play")
        waitForText("DTH PLANS")
        waitForText("Hindi Smart HD")
        tap("₹153.40")                                          // a plan priced in rupees and paise
        waitForText("You earn ₹4.60", substring = true)         // 3% of 153.40, not of 15340
        tap("Get DTH info")
        waitForText("Ramesh Kumar")
        // DTH info suggests a monthly amount of 399, and 3% of 399 gives the 11.97 shown.
        waitForText("You earn ₹11.97", substring = true)
        tap("Proceed · ₹399")                                   // the suggested monthly amount, sent as "399.00"
        payWithPin(Seed.RETAILER_1, "Recharge successful", money(before - 399 + 11.97))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun googlePlayCodeFromBillPay() {
        val before = server.balanceOf(Seed.RETAILER_1)
        tap("Bill Pay")
        tap("Google Play")
        waitForText("PLAY RECHARGE · GU CODE")
        // The code screen's number field has no label, so it is typed into as the first text
        // field.
        typeField(0, "9876512345")
        tap("₹500")
        // 1% of 500 gives the ₹5.00 commission.
        waitForText("You earn ₹5.00")
        tap("Proceed · ₹500")
        waitForText("Google Play Recharge")
        payWithPin(Seed.RETAILER_1, "Recharge successful", money(before - 500 + 5))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun billPaymentFetchesTheBill() {
        val before = server.balanceOf(Seed.RETAILER_1)
        tap("Bill Pay")
        tap("Electricity")
        tap("Select biller")
        tap("BESCOM Bangalore")
        type("Account ID", "1234567890")
        // This account ID returns a bill with a fixed amount and a customer name. Pay then goes to
        // Review & Pay with the biller and amount.
        tap("Fetch Bill")
        waitForText("Suresh Rao")
        waitForText("Bill amount (fixed)")
        tap("Pay")
        waitForText("BESCOM Bangalore")
        waitForText("₹1,245.00")
        // The fetched bill of 1,245 is paid, and 2 comes back as commission.
        payWithPin(Seed.RETAILER_1, "Bill paid successfully", money(before - 1245 + 2))
        assertTrue(server.requestLog.contains("POST /api/mobile/bbps"))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun lpgBillNeedsStateDistrictAndDealer() {
        val before = server.balanceOf(Seed.RETAILER_1)
        tap("Bill Pay")
        tap("LPG")
        tap("Select biller")
        tap("HP Gas")
        type("Consumer Number", "7788990011")
        // State, district and dealer are picked in that order, each list following the previous
        // choice.
        tap("Select state")
        tap("Maharashtra")
        tap("Select district")
        tap("Pune")
        tap("Select dealer")
        tap("Shree Gas Agency  ·  HP0012345")
        waitForText("Shree Gas Agency  ·  HP0012345")
        // The amount field is the last text field on screen and has no label to find it by.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("850")
        tap("Pay")
        // 850 is paid and 1 comes back as commission.
        payWithPin(Seed.RETAILER_1, "Bill paid successfully", money(before - 850 + 1))
    }

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun shortBalanceTopsUpThroughUpiCheckout() {
        val before = server.balanceOf(Seed.RETAILER_2)
        openMobileRecharge("7021012345")
        waitForText("auto-detected")
        // An amount above this account's wallet makes Review & Pay flag the shortfall and disable
        // Confirm & Pay.
        type("Enter amount", "5000")
        waitForText("You earn ₹", substring = true)
        tap("Proceed · ₹5000")
        waitForText("Wallet balance kam hai", substring = true)
        compose.onAllNodesWithText("Confirm & Pay").onFirst().assertIsNotEnabled()
        // Paying by UPI shows Adding to wallet for ₹5,000 and sends an add-money request. The
        // recharge itself is never sent, and the server balance stays where it was.
        tap("Pay via UPI / QR")
        tap("Pay via UPI")
        waitForText("Adding to wallet")
        waitForText("₹5,000")
        waitUntil { server.requestLog.contains("POST /api/mobile/wallet/add-money") }
        assertFalse(server.requestLog.contains("POST /api/mobile/recharge"))
        assertEquals(before, server.balanceOf(Seed.RETAILER_2), 0.001)
    }

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun moneyTransferToAVerifiedBeneficiary() {
        val before = server.balanceOf(Seed.RETAILER_2)
        openProfile()
        tap("Money Transfer")
        waitForText("No saved beneficiaries yet. Tap + to add one.")
        compose.onAllNodesWithText("ADD", useUnmergedTree = true).onFirst().performClick()   // the FAB clears its text from the merged tree
        type("Beneficiary Name", "Sunil Kumar")
        type("Account Number", "123456789012")
        type("IFSC Code", "SBIN0001234")
        tap("Register")
        // Registering adds the beneficiary. Verify then returns the account holder's name in
        // capitals and marks it Verified.
        waitForText("Beneficiary added")
        tap("OK")
        waitForText("A/C: 123456789012")
        tap("Verify")
        waitForText("Account verified: SUNIL KUMAR")
        tap("OK")
        waitForText("Verified")
        tap("Transfer")
        waitForText("Transfer to Sunil Kumar")
        type("Amount", "500")
        type("4-digit PIN", Seed.PIN)
        // The last Transfer node is the dialog's button, not the one on the beneficiary row.
        compose.onAllNodesWithText("Transfer").onLast().performClick()
        waitForText("₹500.00 sent to Sunil Kumar via IMPS")
        assertEquals(money(before - 500 - 10), server.balanceOf(Seed.RETAILER_2), 0.001)   // ₹10 minimum charge
        tap("OK")
        // Deleting the beneficiary sends a DELETE for it and brings back the empty message.
        tap("Delete")
        waitForText("No saved beneficiaries yet. Tap + to add one.")
        assertTrue(server.requestLog.any { it.startsWith("DELETE /api/mobile/dmt/beneficiaries/") })
    }

    // ---- rules and error paths ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun wrongPinIsRefusedAndNothingIsCharged() {
        val before = server.balanceOf(Seed.RETAILER_1)
        openMobileRecharge("9876512345")
        tap("₹199")
        waitForText("You earn ₹3.98", substring = true)
        tap("Proceed · ₹199")
        // A wrong PIN is refused by the server. The screen stays on Review & Pay and nothing is
        // charged.
        type("Enter PIN", "9999")
        tap("Confirm & Pay")
        waitForText("Invalid transaction PIN.")
        waitForText("Review & Pay")
        assertEquals(before, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun operatorDownIsFlaggedAndRefused() {
        // Marks the operator down on the server before the screen loads, so the warning shows on
        // the recharge screen, on Review & Pay and again after paying.
        server.setOperatorDown("AIRTEL", true)
        val before = server.balanceOf(Seed.RETAILER_1)
        openMobileRecharge("9876512345")
        waitForText("Airtel is temporarily down. Please try again later.")
        tap("₹199")
        waitForText("You earn ₹3.98", substring = true)     // the commission line appears above Proceed: wait for the layout to settle
        tap("Proceed · ₹199")
        waitForText("Airtel is temporarily down. Please try again later.")   // flagged on Review & Pay too
        type("Enter PIN", Seed.PIN)
        tap("Confirm & Pay")
        // The app still sends the recharge. The refusal comes back from the server, and the
        // balance is unchanged.
        waitUntil { server.requestLog.contains("POST /api/mobile/recharge") }
        waitForText("Airtel is temporarily down. Please try again later.")
        assertFalse(shown("Recharge successful"))
        assertEquals(before, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun invalidMobileNumberIsNotAccepted() {
        openMobileRecharge("12345678")                            // too short: no operator step, nothing to proceed with
        assertFalse(shown("Operator"))
        assertFalse(shown("Proceed"))
        // The field is found by the digits already typed, and 90 is appended to make ten digits.
        // Detection is asked for but finds no operator, so the operator picker stays manual.
        type("12345678", "90")                                    // ten digits of an unknown series: nothing detected
        waitUntil { server.requestLog.contains("GET /api/mobile/recharge/number-info") }
        waitForText("Select operator")
        assertFalse(shown("auto-detected"))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun billFetchWithNoBillDueIsShownAndBlocksPay() {
        tap("Bill Pay")
        tap("Electricity")
        tap("Select biller")
        tap("BESCOM Bangalore")
        type("Account ID", "5555555555")
        tap("Fetch Bill")
        // This account ID has nothing due, so the fetch fails with a dialog and no Pay button is
        // left after it closes.
        waitForText("Fetch failed")
        waitForText("No bill due for this Account ID.")
        tap("OK")
        assertTrue(compose.onAllNodesWithText("Pay").fetchSemanticsNodes().isEmpty())
    }
}
