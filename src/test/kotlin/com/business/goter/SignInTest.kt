/*
 * Drives the sign-in screens through the UI and checks each outcome in three places: what the
 * screen shows, what the server logged, and what the saved preferences hold. Each test starts from
 * a fresh launch. Tests annotated with SignedInAs begin with a saved session instead of the login
 * form. The private helpers hold the shared steps: passwordStep fills the password form and asks
 * for a code, enterCode types into the code screen, and posts counts logged POSTs to one mobile
 * API path so tests can assert how many requests a flow sent.
 */
package com.business.goter

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in jobs: splash, password + code, PIN, register, forgot password, session expiry. */
@RunWith(AndroidJUnit4::class)
class SignInTest : AppTest() {

    /**
     * Counts exact matches only, so "login" does not also count "login-pin", and "forgot-password"
     * stays apart from its resend and reset subpaths.
     */
    private fun posts(path: String) = server.requestLog.count { it == "POST /api/mobile/$path" }

    /**
     * Waits for the login form before typing, so it works both at launch and when the form comes
     * back after Change number or a password reset.
     */
    private fun passwordStep(mobile: String, password: String) {
        waitForText("Welcome back")
        type("Mobile number", mobile)
        type("Password", password)
        tap("Send OTP")
    }

    /**
     * onNode expects exactly one text-input node on the code screen and fails if there are none or
     * several. The idle waits let the screen settle before typing, and let the code take effect
     * before the caller checks the result.
     */
    private fun enterCode(code: String) {
        waitForText("Enter the 6-digit OTP")
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.waitForIdle()
    }

    // ---- jobs ----

    @Test
    fun startWithoutSessionShowsBrandedSplashThenLogin() {
        // The brand name appears first, then the login form. The assertions confirm the name came
        // from the branding request and was stored in Prefs.
        waitForText("Goter")
        waitForText("Welcome back")
        assertTrue(server.requestLog.contains("GET /api/mobile/branding"))
        assertEquals("Goter", Prefs.appName)
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun startWithSavedSessionOpensHome() {
        // A saved session skips the login form, so the seeded user's name appears and the login
        // heading never shows.
        waitForText("Priya")
        assertFalse(screenText().contains("Welcome back"))
    }

    @Test
    fun signInWithPasswordAndCode() {
        passwordStep(Seed.RETAILER_2, Seed.PASSWORD)
        waitForText("Enter the 6-digit OTP")
        tap("Change number")                          // back to the form, with another number
        passwordStep(Seed.RETAILER_1, Seed.PASSWORD)
        waitForText("Sent to ******0002")
        waitForText("Resend OTP", timeoutMs = 60_000) // after the 30 s countdown
        tap("Resend OTP")
        waitForText("OTP resent to", substring = true)
        // Three login POSTs: the first send, the send after changing number, and the resend.
        assertEquals(3, posts("login"))
        enterCode(Seed.OTP)
        waitForText("Priya")
        // The saved mobile is the second number entered, not the first one that was abandoned.
        assertEquals(Seed.RETAILER_1, Prefs.savedMobile)
        assertTrue(Prefs.isLoggedIn)
    }

    @Test
    fun signInWithPin() {
        waitForText("Welcome back")
        tap("Use PIN instead")
        type("Mobile number", Seed.RETAILER_2)
        type("PIN", Seed.PIN)
        tap("Login")
        waitForText("Ravi")
        // Exactly one PIN login request reaches the server.
        assertEquals(1, posts("login-pin"))
    }

    @Test
    fun registerSignsInWhenServerGivesToken() {
        waitForText("Welcome back")
        tap("Create account")
        type("Your name", "Neha Traders")
        type("10-digit mobile", "9876500077")
        // Waits for the counter to read 10/10, so the mobile field holds all ten digits before the
        // next field is typed.
        waitForText("10/10")
        type("you@example.com", "neha@example.com")
        type("Min 8 characters", "secret99")
        type("Re-enter password", "secret99")
        tap("Register")
        waitForText("Neha")
        // The server returned a token, so the app goes straight to Home and saves the newly
        // registered mobile.
        assertEquals("9876500077", Prefs.savedMobile)
    }

    @Test
    fun registerUnderDistributorWaitsForActivation() {
        waitForText("Welcome back")
        tap("Create account")
        type("Your name", "Neha Traders")
        type("10-digit mobile", "9876500077")
        type("Min 8 characters", "secret99")
        type("Re-enter password", "secret99")
        // With a distributor as referrer, the expected result is an activation notice instead of a
        // signed-in session.
        type("Referrer's mobile", Seed.DISTRIBUTOR)
        tap("Register")
        waitForText("Registration successful. Please wait for activation by Arjun Mehta.")
        assertFalse(Prefs.isLoggedIn)
        tap("Back to login")
        waitForText("Welcome back")
    }

    @Test
    fun registerRefusedDuplicateMobileShownInline() {
        waitForText("Welcome back")
        tap("Create account")
        type("Your name", "Someone")
        type("10-digit mobile", Seed.RETAILER_1)
        type("Min 8 characters", "secret99")
        type("Re-enter password", "secret99")
        tap("Register")
        // The duplicate-mobile error shows on the register form, and the form stays open.
        waitForText("This mobile number is already registered.")
        assertTrue(screenText().contains("Create account"))
        assertFalse(Prefs.isLoggedIn)
    }

    @Test
    fun forgotPasswordThenSignInWithNewPassword() {
        waitForText("Welcome back")
        tap("Forgot password?")
        type("Mobile or email", Seed.RETAILER_2)
        tap("Send OTP")
        waitForText("OTP sent to ******0003", substring = true)
        tap("Resend OTP")
        waitForText("OTP resent to ******0003.")
        type("6-digit OTP", Seed.OTP)
        type("New password", "fresh-pass1")
        tap("Reset password")
        // After the reset the app is back on the login form, and the new password still goes
        // through the code step.
        passwordStep(Seed.RETAILER_2, "fresh-pass1")
        enterCode(Seed.OTP)
        waitForText("Ravi")
        // One request each to the send, resend and reset endpoints. posts matches exact paths, so
        // these three counts never overlap.
        assertEquals(listOf(1, 1, 1), listOf(posts("forgot-password"), posts("forgot-password/resend"), posts("forgot-password/reset")))
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun revokedSessionLandsOnLoginWithSessionExpired() {
        // the saved session is revoked on the server (e.g. logged out elsewhere) before Home loads
        (URL(server.apiBaseUrl + "logout").openConnection() as HttpURLConnection).run {
            // Logs out directly against the API with the saved token, outside the app, so the
            // app's next authorised request finds the session gone.
            requestMethod = "POST"; setRequestProperty("Authorization", "Bearer ${Prefs.token}")
            // The 200 confirms the server accepted the logout before the test waits for the app to
            // react.
            assertEquals(200, responseCode); disconnect()
        }
        waitForText("Session expired. Please login again.")
        waitForText("Welcome back")
        assertFalse(Prefs.isLoggedIn)
    }

    // ---- error paths ----

    @Test
    fun wrongPasswordShownInlineOnForm() {
        passwordStep(Seed.RETAILER_1, "wrong-pass")
        waitForText("Invalid mobile number or password.")
        assertTrue(screenText().contains("Welcome back"))
        // A wrong password must never open the code screen.
        assertFalse(screenText().contains("Enter the 6-digit OTP"))
    }

    @Test
    fun wrongCodeShownOnCodeScreen() {
        passwordStep(Seed.RETAILER_1, Seed.PASSWORD)
        // A six-digit code that differs from the seeded one.
        enterCode("111111")
        waitForText("Invalid OTP. Please try again.")
        assertTrue(screenText().contains("Enter the 6-digit OTP"))
        assertFalse(Prefs.isLoggedIn)
    }

    @Test
    fun emptyFieldsAreNotSent() {
        waitForText("Welcome back")
        tap("Send OTP")                                   // nothing typed
        type("Mobile number", Seed.RETAILER_1)
        tap("Send OTP")                                   // no password
        tap("Use PIN instead")
        tap("Login")                                      // no PIN
        tap("Forgot password?")
        tap("Send OTP")                                   // no mobile / email
        // System back leaves the forgot-password screen and returns to the login form, where
        // Create account can be tapped.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        tap("Create account")
        tap("Register")
        // Only the register form's message is awaited. The earlier taps are checked by the absence
        // of POSTs below.
        waitForText("Enter your name, 10-digit mobile and a password.")
        // No POST of any kind went out across all five empty submissions.
        assertTrue(server.requestLog.none { it.startsWith("POST") })
    }

    @Test
    fun differentPasswordsCaughtOnRegisterForm() {
        waitForText("Welcome back")
        tap("Create account")
        type("Your name", "Neha Traders")
        type("10-digit mobile", "9876500077")
        type("Min 8 characters", "secret99")
        type("Re-enter password", "secret98")
        tap("Register")
        waitForText("Passwords do not match.")
        // The mismatch is caught on the device, so no register request is sent.
        assertEquals(0, posts("register"))
    }
}
