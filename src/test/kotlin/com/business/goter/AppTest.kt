package com.business.goter

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.business.goter.data.ApiClient
import com.business.goter.stub.StubServer
import com.galnoto.sdk.GalnoTo
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The test starts with a saved session of this account (splash -> home), as after an earlier sign-in. */
@Target(AnnotationTarget.FUNCTION)
annotation class SignedInAs(val mobile: String)

/** Starts the stub server and points the app (ApiClient, the galnoto gateway) at it before MainActivity starts. */
class StubRule : ExternalResource() {
    /**
     * Set in before(). Reading it outside a running test throws.
     */
    lateinit var server: StubServer
    var signedIn: String? = null
        private set

    override fun apply(base: Statement, description: Description): Statement {
        // apply() runs before before(), so the annotation is read first. A test without
        // @SignedInAs leaves this null.
        signedIn = description.getAnnotation(SignedInAs::class.java)?.mobile
        return super.apply(base, description)
    }

    override fun before() {
        // The server must be running before its URLs are read or a session is issued for an
        // account.
        server = StubServer().start()
        ApiClient.baseUrl = server.apiBaseUrl
        GalnoTo.baseUrl = server.gatewayBaseUrl
        // Writing null here when not signed in clears any token a previous test left, so such
        // tests start with no session.
        Prefs.token = signedIn?.let { server.sessionFor(it) }
        signedIn?.let { Prefs.savedMobile = it }
    }

    /**
     * The server is shut down after every test, so each test gets a fresh server with its seeded
     * balances and logs.
     */
    override fun after() = server.shutdown()
}

abstract class AppTest {
    /**
     * Order 0 puts the stub in place before the compose rule (order 1) launches MainActivity,
     * which reads ApiClient, GalnoTo and Prefs.
     */
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    val server: StubServer get() = stub.server

    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
        try {
            compose.waitUntil(timeoutMs) {
                compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: Throwable) {
            // The text of every semantics node on screen goes into the message, so a failed wait
            // shows what was actually there.
            throw AssertionError("'$text' not shown; screen: ${screenText()}", e)
        }
    }

    /** Waits until [condition] holds, running the main looper meanwhile (network answers resume on it). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    fun tap(text: String) {
        waitForText(text)
        val node = compose.onAllNodesWithText(text).onFirst()
        // performScrollTo fails for a node outside a scrollable container. The failure is ignored
        // and the click goes ahead either way.
        runCatching { node.performScrollTo() }
        node.performClick()
        // This lets the click's recomposition finish before the next step looks at the screen.
        compose.waitForIdle()
    }

    /** Bottom nav -> Profile, then [profileLoaded]. */
    fun openProfile() { tap("Profile"); profileLoaded() }

    /**
     * Waits until Profile shows the signed-in account (its mobile number): until the account loads, Profile shows its
     * rows without it, and the load then grows the header and adds "Remove PIN", moving every row below. Profile loads
     * again each time it is shown, so call this again after Back.
     */
    fun profileLoaded() = waitForText(stub.signedIn!!)

    fun type(field: String, value: String) {
        // The matcher takes editable fields whose label, placeholder or current text contains
        // [field]. A field can therefore also be found by what was already typed into it.
        val matcher = hasSetTextAction() and hasText(field, substring = true)
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        val node = compose.onAllNodes(matcher).onFirst()
        runCatching { node.performScrollTo() }
        node.performTextInput(value)
        compose.waitForIdle()
    }

    /**
     * This walks every root (a dialog is its own root) level by level. ifEmpty { null } ends the
     * sequence after the deepest level. Both Text and EditableText are collected.
     */
    fun screenText(): String = compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes()
        .flatMap { root -> generateSequence(listOf(root)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten() }
        .flatMap { n ->
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
        .joinToString(" | ")
}
