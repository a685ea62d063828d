/*
 * Application subclass that initialises Prefs once when the app process starts.
 */
package com.business.goter

import android.app.Application

class GoterApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
    }
}
