/*
 * Checks that the package's launch intent names MainActivity and that starting it with no saved
 * session reaches the login screen.
 */
package com.business.goter

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The app starts as the launcher starts it and shows the login screen (no saved session). */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    /**
     * Order 0 puts the server rule outside the Compose rule, so the API base URLs are set before
     * the activity starts. With no SignedInAs here, the token stays unset.
     */
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<GoterApp>()

    @Test
    fun launcherStartsMainActivityAndReachesLogin() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        ActivityScenario.launch<MainActivity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).use {
            // Allows 15 seconds, more than the 10 used elsewhere, for the cold start to reach
            // login.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Login to continue").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
