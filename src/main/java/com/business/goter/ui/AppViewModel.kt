package com.business.goter.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.business.goter.Prefs
import com.business.goter.data.ApiClient
import com.business.goter.data.Branding
import com.business.goter.data.Dashboard
import com.business.goter.data.DepositBanksData
import com.business.goter.data.ForgotResendRequest
import com.business.goter.data.ForgotResetRequest
import com.business.goter.data.ForgotSendRequest
import com.business.goter.data.ForgotSendResponse
import com.business.goter.data.FundReqItem
import com.business.goter.data.FundRequestBody
import com.business.goter.data.LoginOtpVerifyRequest
import com.business.goter.data.LoginPinRequest
import com.business.goter.data.LoginRequest
import com.business.goter.data.RechargeRequest
import com.business.goter.data.RegisterRequest
import com.business.goter.data.Txn
import com.business.goter.data.UserDto

import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {

    init {
        // Jab bhi session expire ho, turant user ko session expired dikha kar
        // dashboard se bahar kar do.
        ApiClient.onAuthExpired = {
            viewModelScope.launch {
                // The callback can fire from ApiClient on any thread. Launching in viewModelScope
                // moves these state writes onto the main dispatcher. Prefs are cleared before
                // loggedIn flips, so the UI never sees a logged-out state while a saved session
                // remains.
                Prefs.clear()
                loggedIn = false; dashboard = null
                toast = "Session expired. Please login again."
            }
        }
    }
    // Cleared with its activity: the global callback lets go of this view model.
    override fun onCleared() { ApiClient.onAuthExpired = null }
    /**
     * These are seeded from Prefs so the last known branding shows before loadBranding returns.
     */
    var primaryColor by mutableStateOf(Prefs.primaryColor); private set
    var branding by mutableStateOf<Branding?>(null); private set
    var logoUrl by mutableStateOf<String?>(Prefs.logoUrl); private set
    var appName by mutableStateOf<String?>(Prefs.appName); private set

    var loggedIn by mutableStateOf(Prefs.isLoggedIn); private set
    var dashboard by mutableStateOf<Dashboard?>(null)
    var history by mutableStateOf<List<Txn>>(emptyList())
    var me by mutableStateOf<UserDto?>(null)
    var pending by mutableStateOf<PendingPayment?>(null)
    // Bank accounts available for wallet top-up.
    var depositBanks by mutableStateOf<DepositBanksData?>(null)
    // The current user's own deposit (wallet top-up) requests and their statuses.
    var myFundReqs by mutableStateOf<List<FundReqItem>>(emptyList())
    /**
     * loading is set at the start of each call and reset in finally, so it also clears after an
     * exception.
     */
    var loading by mutableStateOf(false)
    // One-shot message (e.g. "Session expired. Please login again.").
    // Clear by setting it to null.
    var toast by mutableStateOf<String?>(null)
    // Inline error shown directly on the login form (e.g. wrong password).
    // Unlike toast, this stays until clearLoginError() or the next login attempt.
    var loginError by mutableStateOf<String?>(null)
    /**
     * This also dismisses any pending toast, so an old message doesn't reappear on the form.
     */
    fun clearLoginError() { loginError = null; toast = null }

    // Same idea, for the registration form: an inline error with the exact
    // reason (e.g. "mobile already registered").
    var registerError by mutableStateOf<String?>(null)

    // Pending login-OTP step (login ke baad token -> otp-verify). null = not
    // waiting for OTP. Set when login returns otp_required.
    var pendingLoginOtp by mutableStateOf<PendingLoginOtp?>(null)
    var otpError        by mutableStateOf<String?>(null)

    // Biometric lock: whether the user enabled fingerprint / device-lock unlock.
    // Persisted in Prefs.
    var biometricEnabled by mutableStateOf(Prefs.biometricEnabled)
        private set

    /**
     * Prefs is written before the state, so the persisted value never lags behind the UI.
     */
    fun setBiometric(enabled: Boolean) { Prefs.biometricEnabled = enabled; biometricEnabled = enabled }

    // How many records the user has already seen; persisted in Prefs.
    var notifSeen by mutableStateOf(Prefs.notifSeen); private set

    fun markNotifSeen(count: Int) { Prefs.notifSeen = count; notifSeen = count }

    /** The mobile number saved at the last successful login. */
    val savedMobile: String? get() = Prefs.savedMobile

    /** True if a session is saved on this device. */
    val hasSavedSession: Boolean get() = Prefs.isLoggedIn

    /**
     * Biometric / device-lock unlock: saved session is still valid, so just flip
     * [loggedIn].
     */
    fun unlockWithBiometric(onDone: () -> Unit) { loggedIn = true; onDone() }

    // -------- Forgot-password --------------------------------

    fun forgotSend(identifier: String, onDone: (ForgotSendResponse) -> Unit) = viewModelScope.launch {
        loading = true
        // A network failure becomes a failed ForgotSendResponse, so onDone is called exactly once
        // either way.
        try { onDone(ApiClient.service.forgotSend(ForgotSendRequest(identifier.trim()))) }
        catch (e: Exception) { onDone(ForgotSendResponse(false, "Network error. Please try again.", null)) }
        finally { loading = false }
    }

    fun forgotReset(token: String, code: String, password: String, onDone: (ok: Boolean, msg: String) -> Unit) = viewModelScope.launch {
        loading = true
        try {
            // The same password fills both of the last two request fields, so the form needs only
            // one entry.
            val r = ApiClient.service.forgotReset(ForgotResetRequest(token, code, password, password))
            onDone(r.success, r.message ?: if (r.success) "Password reset." else "Failed")
        } catch (e: Exception) { onDone(false, "Network error. Please try again.") }
        finally { loading = false }
    }

    fun forgotResend(token: String, onDone: (ok: Boolean, msg: String) -> Unit) = viewModelScope.launch {
        loading = true
        try { val r = ApiClient.service.forgotResend(ForgotResendRequest(token)); onDone(r.success, r.message ?: "OTP resent.") }
        catch (e: Exception) { onDone(false, "Network error. Please try again.") }
        finally { loading = false }
    }

    fun loadBranding() = viewModelScope.launch {
        try {
            // If data is null, nothing changes. Each field is applied only when present, and every
            // value is also saved to Prefs so the next start opens with it.
            val b = ApiClient.service.branding().data
            b?.let {
                branding = it
                it.app_name?.let { n -> appName = n; Prefs.appName = n }
                it.primary_color?.let { c -> primaryColor = c; Prefs.primaryColor = c }
                (it.logo_white ?: it.logo)?.let { l -> if (l.isNotBlank()) { logoUrl = l; Prefs.logoUrl = l } }
            }
        } catch (_: Exception) {}
    }

    fun login(mobile: String, password: String, onDone: (Boolean) -> Unit) = viewModelScope.launch {
        loading = true; loginError = null; toast = null
        try {
            val m = mobile.trim()
            val r = ApiClient.service.login(LoginRequest(m, password))
            // The OTP check must come first because an OTP response also carries success and a
            // token. Here that token only identifies the pending OTP step, so it is kept in
            // pendingLoginOtp and never written to Prefs.token. onDone(false) means "not logged in
            // yet", not "failed"; the caller tells the two apart by checking pendingLoginOtp.
            if (r.success && r.otp_required && r.token != null) {
                // Password ok → one-time code bhej diya gaya. Token Prefs.token
                // mein NAHI jaata yahan; OTP verify hone ke baad auto-login hota hai.
                pendingLoginOtp = PendingLoginOtp(r.token, m, r.masked, r.test_mode, r.message)
                otpError = null
                onDone(false)            // caller -> OTP screen dikhaye
            } else if (r.success && r.token != null) {
                // The token and mobile are stored before loggedIn flips, so the dashboard's first
                // requests already carry the token.
                Prefs.token = r.token; Prefs.savedMobile = m; loggedIn = true; onDone(true)
            } else { loginError = r.message ?: "Login failed"; onDone(false) }
        } catch (e: Exception) { loginError = apiError(e); onDone(false) }
        finally { loading = false }
    }

    // Login ka OTP step. Sahi hua to us member ka session token save + dashboard.
    fun verifyLoginOtp(code: String, onDone: (Boolean) -> Unit) = viewModelScope.launch {
        // With no pending OTP step this returns without calling onDone.
        val pl = pendingLoginOtp ?: return@launch
        loading = true; otpError = null
        try {
            val r = ApiClient.service.loginVerifyOtp(LoginOtpVerifyRequest(pl.token, code.trim()))
            if (r.success && r.token != null) {
                // pendingLoginOtp is cleared only on success. After a wrong code it stays set, so
                // the user can retry or resend.
                Prefs.token = r.token; Prefs.savedMobile = pl.mobile; pendingLoginOtp = null
                loggedIn = true; onDone(true)
            } else { otpError = r.message ?: "Invalid OTP"; onDone(false) }
        } catch (e: Exception) { otpError = apiError(e); onDone(false) }
        finally { loading = false }
    }

    // Convert Retrofit HttpException into the backend's JSON "message" field.
    // Non-HTTP exceptions (no network, timeout) get a plain network message.
    private fun apiError(e: Exception): String = ApiClient.parseError(e)

    // OTP-step cancel → wapas login form (fresh state).
    fun cancelLoginOtp() { pendingLoginOtp = null; otpError = null }

    // Naya OTP bhej do (same mobile) — member "OTP nahi mila? Resend".
    fun resendLoginOtp(onDone: (Boolean) -> Unit = {}) = viewModelScope.launch {
        // With no pending OTP step this returns without calling onDone.
        val pl = pendingLoginOtp ?: return@launch
        loading = true; otpError = null
        try {
            val r = ApiClient.service.login(LoginRequest(pl.mobile, ""))
            if (r.success && r.token != null) {
                // The new token replaces the old one, so verifyLoginOtp checks the code against
                // the latest send. If the server omits masked, the previous masked number is kept.
                pendingLoginOtp = PendingLoginOtp(r.token, pl.mobile, r.masked ?: pl.masked, r.test_mode, r.message)
                toast = r.message ?: "OTP dobara bhej diya gaya."; onDone(true)
            } else { otpError = r.message ?: "OTP resend nahi ho paya"; onDone(false) }
        } catch (e: Exception) { otpError = apiError(e); onDone(false) }
        finally { loading = false }
    }

    /** Login using the member PIN. */
    fun loginPin(mobile: String, pin: String, onDone: (Boolean) -> Unit) = viewModelScope.launch {
        loading = true; loginError = null; toast = null
        try {
            val m = mobile.trim()
            val r = ApiClient.service.loginPin(LoginPinRequest(m, pin))
            if (r.success && r.token != null) {
                Prefs.token = r.token; Prefs.savedMobile = m; loggedIn = true; onDone(true)
            } else { loginError = r.message ?: "PIN login failed"; onDone(false) }
        } catch (e: Exception) { loginError = apiError(e); onDone(false) }
        finally { loading = false }
    }

    /**
     * Blank email and ref are sent as null, not as empty strings.
     */
    fun register(name: String, mobile: String, email: String, password: String, ref: String,
                  onDone: (Boolean, Boolean, String) -> Unit) = viewModelScope.launch {
        // onDone(autoLoggedIn, registered, message)
        //   autoLoggedIn → user ko turant login karo
        //   registered   → server ne account create kiya (auto-login ke bina bhi true ho sakta hai)
        //   message      → server ka human-readable reason (error ya success)
        loading = true; registerError = null; toast = null
        try {
            val m = mobile.trim()
            val r = ApiClient.service.register(
                RegisterRequest(name.trim(), m, password,
                                email.trim().ifBlank { null },
                                ref.trim().ifBlank { null })
            )
            if (r.success && r.token != null) {
                // Server ne registration ke saath hi token diya → auto-login
                Prefs.token = r.token; Prefs.savedMobile = m; loggedIn = true
                onDone(true, true, r.message ?: "Registration successful.")
            } else if (r.success) {
                // Account bana but manual activation / admin approval chahiye
                onDone(false, true, r.message ?: "Registration successful. Please wait for admin activation.")
            } else {
                // Server ne reject kiya; exact reason registerError mein rehta hai.
                registerError = r.message ?: "Registration failed"
                // registerError was assigned on the line above, so it is non-null here.
                onDone(false, false, registerError!!)
            }
        } catch (e: Exception) {
            registerError = apiError(e)
            onDone(false, false, registerError!!)
        } finally { loading = false }
    }

    /**
     * On failure the previous list stays in place; no error is shown.
     */
    fun loadDepositBanks() = viewModelScope.launch {
        try { depositBanks = ApiClient.service.depositBanks().data } catch (_: Exception) {}
    }

    fun loadMyFundReqs() = viewModelScope.launch {
        try { myFundReqs = ApiClient.service.myFundRequests().data } catch (_: Exception) {}
    }

    fun submitFundReq(bankId: Int, amount: Double, utr: String, mode: String, note: String,
                      onDone: (ok: Boolean, msg: String) -> Unit) = viewModelScope.launch {
        loading = true
        try {
            val r = ApiClient.service.fundRequest(
                FundRequestBody(bankId, amount, utr.trim(), mode,
                                note.ifBlank { null })
            )
            // loadMyFundReqs runs in its own coroutine, so onDone is called before the refreshed
            // list arrives.
            if (r.success) { loadMyFundReqs(); onDone(true, r.message ?: "Request submitted") }
            else onDone(false, r.message ?: "Request failed")
        } catch (e: Exception) { onDone(false, apiError(e)) }
        finally { loading = false }
    }

    /**
     * On failure the previous dashboard stays in place; no error is shown.
     */
    fun loadDashboard() = viewModelScope.launch {
        try { dashboard = ApiClient.service.dashboard().data } catch (_: Exception) {}
    }

    fun loadHistory() = viewModelScope.launch {
        try { history = ApiClient.service.history().data } catch (_: Exception) {}
    }

    fun loadMe() = viewModelScope.launch {
        try { me = ApiClient.service.me().user } catch (_: Exception) {}
    }

    fun recharge(operator: String, number: String, amount: Double, circle: String?, pin: String? = null,
                 onResult: (Txn?, String) -> Unit) = viewModelScope.launch {
        loading = true
        try {
            val r = ApiClient.service.recharge(RechargeRequest(operator, number, amount, circle, pin = pin))
            // The balance is updated only when a Txn came back. If the dashboard has not loaded
            // yet, it stays null rather than being built from the recharge response.
            if (r.data != null) dashboard = dashboard?.copy(balance = r.balance)
            // onResult is called on every path. The Txn is null when the server returned none or
            // the call threw.
            onResult(r.data, r.message ?: if (r.success) "Submitted" else "Failed")
        } catch (e: Exception) { onResult(null, "Network error") }
        finally { loading = false }
    }

    // Logout:
    //  1) server se bhi revoke karo (best-effort — agar network na bhi ho to
    //     bhi neeche wala local cleanup hamesha chalega, taaki user kabhi stuck na rahe)
    //  2) local token/saved session sab clear karo
    //  3) in-memory login state reset karo
    fun logout() = viewModelScope.launch {
        try { ApiClient.service.logout() } catch (_: Exception) { /* offline ho to bhi local logout zaroor karna hai */ }
        Prefs.clear()
        loggedIn = false; dashboard = null
    }
}
