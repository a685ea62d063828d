/*
 * Keeps app settings and the session token in a private SharedPreferences file. init must run
 * before any property is read or written, because sp is lateinit and throws until it is set. Each
 * setter writes with apply(), which commits in the background. isLoggedIn is derived from the
 * stored token.
 */
package com.business.goter

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private lateinit var sp: SharedPreferences
    private var defaultName = "YourApp"
    fun init(context: Context) {
        sp = context.getSharedPreferences("goter_prefs", Context.MODE_PRIVATE)
        // Falls back to "YourApp" if the label cannot be loaded, and appName returns this value
        // when nothing is stored.
        defaultName = try { context.applicationInfo.loadLabel(context.packageManager).toString() } catch (e: Exception) { "YourApp" }
    }
    var token: String?
        get() = sp.getString("token", null)
        set(v) { sp.edit().putString("token", v).apply() }
    var primaryColor: String
        get() = sp.getString("primary_color", "#152c66") ?: "#152c66"
        set(v) { sp.edit().putString("primary_color", v).apply() }
    var logoUrl: String
        get() = sp.getString("logo_url", "") ?: ""
        set(v) { sp.edit().putString("logo_url", v).apply() }
    var appName: String
        get() = sp.getString("app_name", defaultName) ?: defaultName
        set(v) { sp.edit().putString("app_name", v).apply() }
    var savedMobile: String
        get() = sp.getString("saved_mobile", "") ?: ""
        set(v) { sp.edit().putString("saved_mobile", v).apply() }
    var biometricEnabled: Boolean
        get() = sp.getBoolean("biometric_enabled", false)
        set(v) { sp.edit().putBoolean("biometric_enabled", v).apply() }
    var notifSeen: Int
        get() = sp.getInt("notif_seen", 0)
        set(v) { sp.edit().putInt("notif_seen", v).apply() }
    /**
     * Removes only the token, so the colour, logo, name, saved mobile, biometric flag and
     * notification count survive logout.
     */
    fun clear() { sp.edit().remove("token").apply() }
    /**
     * Gives false for a missing, empty or whitespace-only token, such as "  ".
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()
}
