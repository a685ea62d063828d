package com.business.goter

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.business.goter.stub.Seed
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class PayDebugTest : AppTest() {
    @Test
    @SignedInAs(Seed.RETAILER_2)
    fun dmt() {
        tap("Profile")
        tap("Money Transfer")
        waitForText("No saved beneficiaries yet. Tap + to add one.")
        println("DMTTREE " + compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes().size)
        println("DMTTREE " + compose.onRoot(useUnmergedTree = true).printToString())
    }

    @Test
    @SignedInAs(Seed.RETAILER_1)
    fun biller() {
        tap("Bill Pay")
        tap("Electricity")
        waitForText("Select biller")
        compose.mainClock.autoAdvance = false
        compose.onAllNodesWithText("Select biller").onFirst().performClick()
        repeat(5) { i ->
            compose.mainClock.advanceTimeBy(500)
            println("BILLER $i " + screenText())
        }
    }
}
