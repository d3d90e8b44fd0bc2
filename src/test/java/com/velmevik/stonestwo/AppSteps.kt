/*
 * Extension steps on AppDriver shared by the job tests, plus a rule for a second launch. Each step
 * waits for its target before tapping and lets the UI settle afterwards. NextStart and
 * nextStartComposeRule let one test close MainActivity and launch it again while keeping Koin,
 * preferences and static state.
 */
package com.velmevik.stonestwo

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.rules.ExternalResource

fun <A : ComponentActivity> AppDriver<A>.tap(text: String) {
    awaitText(text)
    rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
    // Lets the click's recomposition settle before the caller checks the screen.
    advanceUntil { true }
}

/** Taps [text] until [shown] appears: a tap while the screen still enters is dropped (navigateSafe). [meanwhile] checks each screen on the way. */
fun <A : ComponentActivity> AppDriver<A>.open(text: String, shown: String, meanwhile: () -> Unit = {}) =
    advanceUntil { meanwhile(); shows(shown) || false.also { if (shows(text)) tap(text) } }

/** A close X: the top-most clickable node (it has no text). */
fun <A : ComponentActivity> AppDriver<A>.tapClose() {
    val nodes = rule.onAllNodes(hasClickAction())
    // Picks the node with the smallest top edge, the first on a tie; minBy throws if nothing on
    // screen is clickable.
    nodes[nodes.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index].performClick()
    advanceUntil { true }
}

/** The onboarding's Offer and Vision pages, Continue on each. */
fun <A : ComponentActivity> AppDriver<A>.passOnboardingPages() {
    awaitText("Real stone")
    tap("Continue")
    // Waits for the first page to leave so the second tap cannot hit the same Continue again.
    advanceUntil { !shows("Real stone") }
    tap("Continue")
}

/** Launches MainActivity; [next] closes it and launches it anew in the same process (a next start). */
class NextStart : ExternalResource() {
    lateinit var scenario: ActivityScenario<MainActivity>
    public override fun before() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    public override fun after() = scenario.close()
    /**
     * The process, Koin's graph and stored preferences survive; only the activity is new.
     */
    fun next() = after().also { before() }
}

/**
 * The lambda reads the activity from whatever scenario is current when it is called, so after
 * next() it returns the new activity.
 */
fun nextStartComposeRule() = AndroidComposeTestRule(NextStart()) { launch ->
    lateinit var activity: MainActivity
    launch.scenario.onActivity { activity = it }
    activity
}
