/*
 * Launches the app the way a launcher would, against a server started by StubRule. It prints the
 * screen's texts before and after the splash, then saves a screenshot. Rule order matters: the
 * stub rule is order 0, so the server is up before the compose rule and the activity start. The
 * compose rule is created empty because ActivityScenario launches the activity, not the rule.
 */
package com.business.goter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: ./start.sh): the host's part only. Starts the stub server, points the app at it, launches
 * MainActivity as the launcher does, prints what the screen shows (splash, then login) and saves a PNG under target/.
 * Not a test (its name matches no surefire pattern); run with -Dtest=StartApp.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<GoterApp>()
        // The intent comes from the package manager, so the launch goes through the manifest's
        // launcher entry. The !! fails the run if no launcher entry exists.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        println("stub server: ${stub.server.apiBaseUrl}")
        // texts walks the semantics tree one level at a time from each root until a level is
        // empty, then collects every Text value on the way.
        ActivityScenario.launch<MainActivity>(launch).use { scenario ->
            fun texts() = compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes()
                .flatMap { generateSequence(listOf(it)) { l -> l.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }
                .flatMap { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.Text) { null }?.map { t -> t.text } ?: emptyList() }
            // Pausing the clock and advancing 300 ms captures the splash before it moves on.
            // autoAdvance is turned back on so the wait below can reach the login screen.
            compose.mainClock.autoAdvance = false
            compose.mainClock.advanceTimeBy(300)
            println("screen (start): ${texts().joinToString(" | ")}")
            compose.mainClock.autoAdvance = true
            // Waits up to 15 s for any node whose text contains Login in any case.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Login", substring = true, ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
            compose.waitForIdle()
            println("screen (then): ${texts().joinToString(" | ")}")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Draws the decor view into a bitmap of its own size, then writes it as a
                // full-quality PNG under target/.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/screen.png").apply { parentFile!!.mkdirs() }
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${out.absolutePath}")
            }
        }
    }
}
