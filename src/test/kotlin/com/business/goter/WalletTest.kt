/*
 * Exercises the wallet through the UI: the balance and ledger view with its filters, adding money
 * online through the checkout bottom sheet, and bank-transfer fund requests with their limits. The
 * screens are driven by taps, while the server settles payments through markOrder and reports
 * balances. Each money test therefore compares the server balance before and after. The payment
 * tests share openCheckoutSheet, whose returned sheet carries the order id that links the UI to
 * the server's order. Lifecycle moves and recreate reproduce leaving for a UPI app and rotating
 * the device.
 */
package com.business.goter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import com.galnoto.sdk.ui.TezCheckoutBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class WalletTest : AppTest() {

    /**
     * Matches how the screen shows amounts: 1348.5 becomes ₹1,348.50. Grouping and decimals follow
     * the default locale.
     */
    private fun rupees(x: Double) = "₹" + "%,.2f".format(x)
    /**
     * Checks once, without waiting. It is used for negative checks and passes if any node's text
     * contains the given text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Scrolls the wallet's ledger to a row showing [text]. */
    private fun ledgerRow(text: String) {
        // Retries until the scroll succeeds. performScrollToNode throws while the list or a
        // matching row is not composed yet, and runCatching turns that into a retry.
        waitUntil { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true)) }.isSuccess }
        waitForText(text, substring = true)
    }

    private fun openAddMoney() {
        tap("Add money to your wallet")
        tap("Add money")
        waitForText("ENTER AMOUNT")
    }

    private fun typeAmount(value: String) {
        // Types into the first text input on screen, which must be the amount field at this point.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(value)
        compose.waitForIdle()
    }

    /** Wallet -> Add money -> ₹1,000 -> checkout; returns the galnoto sheet once it shows. */
    private fun openCheckoutSheet(): TezCheckoutBottomSheet {
        openAddMoney()
        tap("₹1,000")
        tap("Continue to pay ₹1,000")
        // The sheet is a fragment tagged TezCheckout. Waiting for its view ensures its contents
        // exist before tests read or click them, and the !! relies on that wait having found it.
        var sheet: TezCheckoutBottomSheet? = null
        waitUntil {
            sheet = compose.activity.supportFragmentManager.findFragmentByTag("TezCheckout") as? TezCheckoutBottomSheet
            sheet?.view != null
        }
        return sheet!!
    }

    /**
     * Collects text depth-first from every TextView in the tree; Buttons count because they extend
     * TextView.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    // ---- jobs ----

    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun walletShowsBalanceTotalsAndFilteredLedger() {
        // The expected balance is read from the server, so the check does not depend on fixed seed
        // amounts.
        val balance = server.balanceOf(Seed.RETAILER_2)
        tap("Add money to your wallet")
        waitForText("Wallet balance")
        waitForText(rupees(balance))
        waitForText(rupees(348.0))                 // debited: Airtel 199 + Vi 149
        waitForText(rupees(balance + 348.0))       // credited: everything that made the balance, plus the debits
        ledgerRow("Fund transfer from Arjun Mehta")

        // Debit keeps only outgoing rows, so neither the fund transfer nor the refund may appear.
        tap("Debit")
        ledgerRow("Vi recharge 9820012345")
        assertFalse(shown("Fund transfer from"))
        assertFalse(shown("Refund: Vi"))

        tap("Credit")
        ledgerRow("Refund: Vi recharge 9820012345")
        assertFalse(shown("Airtel recharge 9876543211"))

        tap("All")
        // Searching "refund" keeps only refund rows. The recharge row's exact text must disappear,
        // while the refund row that contains it stays.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("refund")
        ledgerRow("Refund: Vi recharge 9820012345")
        assertFalse(shown("Fund transfer from"))
        assertTrue(compose.onAllNodesWithText("Vi recharge 9820012345").fetchSemanticsNodes().isEmpty())

        tap("Today")                                // nothing was posted today
        waitForText("No transactions found")
        tap("7D")
        ledgerRow("Refund: Vi recharge 9820012345")
        // The ledger came from the server's ledger endpoint.
        assertTrue(server.requestLog.any { it == "GET /api/mobile/ledger" })
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun addMoneyOnlineThroughGalnotoCheckout() {
        val before = server.balanceOf(Seed.RETAILER_1)
        val sheet = openCheckoutSheet()
        // The sheet is built from Views, not Compose, so its texts are read from its view tree.
        val sheetTexts = texts(sheet.requireView())
        for (app in listOf("Pay with Google Pay", "Pay with PhonePe", "Pay with Paytm", "Pay with BHIM UPI", "Share QR to Google Pay"))
            assertTrue("$app in $sheetTexts", app in sheetTexts)
        assertTrue(sheetTexts.any { it.contains("₹1,000.00") })

        // Settling the order on the server is what moves the app to success. The app learns of it
        // through the status requests checked below.
        server.markOrder(sheet.orderId, paid = true)
        waitForText("Payment successful")
        waitForText("₹1,000 added to your wallet")
        waitUntil { server.requestLog.any { it.matches(Regex("GET /api/mobile/wallet/add-money/.+/status")) } }
        // The server credited exactly ₹1,000, with a small tolerance for floating-point error.
        assertEquals(before + 1000.0, server.balanceOf(Seed.RETAILER_1), 0.001)
        tap("Continue")
        waitForText(rupees(before + 1000.0))        // Home's balance
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun fundRequestIsSubmittedAndListed() {
        openAddMoney()
        tap("Bank transfer")
        tap("₹500")
        tap("State Bank of India")
        tap("IMPS")
        type("UTR", "402211334455")
        type("Note", "Cash deposit at branch")
        tap("Submit request")
        // Once submitted, the request appears under MY REQUESTS with its UTR, bank, amount, mode
        // and a PENDING status.
        waitForText("Request submitted", substring = true)
        waitForText("MY REQUESTS")
        waitForText("UTR 402211334455 · State Bank of India")
        waitForText("₹500.00 · IMPS")
        waitForText("PENDING")
    }

    // ---- rules and error paths ----

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun amountMustBeWithinMinAndMax() {
        openAddMoney()
        waitForText("Enter an amount")
        compose.onAllNodesWithText("Enter an amount").onFirst().assertIsNotEnabled()
        typeAmount("250000")                         // above the ₹200,000 maximum
        waitForText("Max ₹200,000 per request")
        compose.onAllNodesWithText("Enter an amount").onFirst().assertIsNotEnabled()

        tap("Bank transfer")                         // manual: at least the deposit banks' ₹100 minimum
        // Clears the first text field so 50 replaces the earlier amount instead of being appended
        // to it.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
        typeAmount("50")
        tap("HDFC Bank")
        type("UTR", "402211339999")
        // ₹50 is below the minimum, so submit stays disabled even with a bank and UTR set. Picking
        // ₹500 enables it.
        compose.onAllNodesWithText("Submit request").onFirst().assertIsNotEnabled()
        tap("₹500")
        compose.onAllNodesWithText("Submit request").onFirst().assertIsEnabled()
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun cancelledPaymentCancelsTheOrder() {
        val before = server.balanceOf(Seed.RETAILER_1)
        val sheet = openCheckoutSheet()
        // The cancel button belongs to the sheet's Views, so it is clicked on the UI thread.
        compose.runOnUiThread { sheet.btnCancel.performClick() }
        waitForText("Payment failed")
        waitForText("User cancelled")
        // Cancelling also posts a cancel for that order to the gateway path.
        assertTrue(server.requestLog.contains("POST /gateway/orders/${sheet.orderId}/cancel"))
        server.markOrder(sheet.orderId, paid = true)  // too late: the order is closed
        assertEquals(before, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun failedPaymentShowsFailure() {
        val before = server.balanceOf(Seed.RETAILER_1)
        val sheet = openCheckoutSheet()
        // A failed order must leave the balance unchanged.
        server.markOrder(sheet.orderId, paid = false)
        waitForText("Payment failed")
        assertFalse(shown("Payment successful"))
        assertEquals(before, server.balanceOf(Seed.RETAILER_1), 0.001)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun paymentConfirmedWhileInTheUpiAppIsShownOnReturn() {
        val sheet = openCheckoutSheet()
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)   // off to the UPI app: the activity is stopped
        server.markOrder(sheet.orderId, paid = true)
        waitUntil { sheet.isRemoving || !sheet.isAdded }                     // the next poll reports it and closes the sheet
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("Payment successful")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun checkoutSheetRebuiltAfterRotationStillPays() {
        val first = openCheckoutSheet()
        // recreate destroys and rebuilds the activity, as a rotation does.
        compose.activityRule.scenario.recreate()
        var sheet: TezCheckoutBottomSheet? = null
        waitUntil {
            // singleOrNull gives null when there are no sheets or several, so the wait also
            // requires that the sheet was not duplicated.
            sheet = compose.activity.supportFragmentManager.fragments.filterIsInstance<TezCheckoutBottomSheet>().singleOrNull()
            // An empty order id means the rebuilt sheet has not started its payment yet.
            sheet?.view != null && sheet?.orderId?.isNotEmpty() == true
        }
        assertTrue(sheet!!.orderId != first.orderId)                         // the checkout started the payment again
        server.markOrder(sheet!!.orderId, paid = true)
        waitForText("Payment successful")
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun fundRequestNeedsAValidUtr() {
        openAddMoney()
        tap("Bank transfer")
        tap("₹1,000")
        tap("HDFC Bank")
        compose.onAllNodesWithText("Submit request").onFirst().assertIsNotEnabled()   // no UTR
        // A three-character UTR is enough to enable the button but is rejected on submit, so no
        // request list appears.
        type("UTR", "123")
        tap("Submit request")
        waitForText("Enter a valid UTR / reference number.")
        assertFalse(shown("MY REQUESTS"))
    }
}
