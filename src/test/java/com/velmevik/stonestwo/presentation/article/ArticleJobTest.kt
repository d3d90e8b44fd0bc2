/*
 * Opens the featured article from home while BackendLine reports the server down, and checks that
 * only the error item shows. It then clears the flag, retries through that item, checks the
 * article's first five texts in order, and checks that back returns to the feed.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.compose.ui.test.*
import com.stonecheck.R
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.JobTest
import org.junit.Assert.*
import org.junit.Test

/** Job 6: an article opened from home, first while the server is down, then after retry. */
class ArticleJobTest : JobTest() {
    @Test
    fun opensFromHomeWithTitlePartsAndRelatedStonesAndRetriesAfterAnError() {
        toHome()
        app.awaitText("Corundum: ruby and sapphire")
        // Set before the click, so the article's first load fails.
        BackendLine.down = true
        rule.onNode(hasClickAction() and hasText("Corundum: ruby and sapphire")).performClick()
        app.awaitText(s(R.string.error_loading))
        assertFalse(app.shows("Hardness"))

        BackendLine.down = false
        tap(s(R.string.error_loading))
        app.awaitText("Hardness")
        // dropWhile skips the bar title and everything above the first section heading, so only
        // the body order is compared.
        assertEquals(
            listOf("One mineral, two names", "Red corundum is ruby; every other colour is sapphire.", "Hardness",
                "At 9 on the Mohs scale, corundum is second only to diamond among common gems.", "Related stones"),
            app.texts().dropWhile { it != "One mineral, two names" }.take(5)
        )
        // The bar's title follows the loaded article.
        assertTrue(app.shows("Corundum: ruby and sapphire"))
        back()
        app.awaitText("Precious")
    }
}
