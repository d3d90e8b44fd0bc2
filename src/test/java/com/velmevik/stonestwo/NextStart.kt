package com.velmevik.stonestwo

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ActivityScenario
import org.junit.rules.ExternalResource

/** Launches MainActivity; [next] closes it and launches it anew in the same process (a next start). */
class NextStart : ExternalResource() {
    lateinit var scenario: ActivityScenario<MainActivity>
    public override fun before() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    public override fun after() = scenario.close()
    fun next() = after().also { before() }
}

/** A compose rule over [NextStart], for tests that start the app more than once. */
fun nextStartComposeRule() = AndroidComposeTestRule(NextStart()) { launch ->
    lateinit var activity: MainActivity
    launch.scenario.onActivity { activity = it }
    activity
}
