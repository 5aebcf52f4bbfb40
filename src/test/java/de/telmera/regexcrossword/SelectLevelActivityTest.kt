/*
 * Robolectric tests of the level list for the beginner category: its rows, the solved mark, the
 * info menu item and the game it starts. The activity is built lazily on first use. Rows are read
 * from the list's attached children once Room has delivered them.
 */
package de.telmera.regexcrossword

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.telmera.regexcrossword.db.LevelCategory
import de.telmera.regexcrossword.features.game.GameActivity
import de.telmera.regexcrossword.features.selectlevel.SelectLevelActivity
import logic.GameViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SelectLevelActivityTest {
    private val activity by lazy {
        Robolectric.buildActivity(SelectLevelActivity::class.java, SelectLevelActivity.createIntent(app, LevelCategory.BEGINNER))
            .setup().get()
    }

    private fun rows(): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.level_recycler_view)
        return List(list.childCount) { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Reads the info item's visibility from a freshly prepared menu.
     */
    private fun infoShown() = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.findItem(R.id.menu_info).isVisible

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun listsTheCategoryLevelsAndOpensTheClickedOne() {
        // Levels come in seed order: First steps, then Mind the gap.
        idleUntil { rows() == listOf("First steps", "Mind the gap") }
        assertFalse(infoShown())

        activity.findViewById<RecyclerView>(R.id.level_recycler_view).getChildAt(1).performClick()
        val game = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GameActivity::class.java.name, game.intent.component!!.className)
        assertEquals("Mind the gap", game.intent.getStringExtra(activity.getString(R.string.extra_level_name)))
        // The game is started for a result, with request code 100.
        assertEquals(100, game.requestCode)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savedProgressMarksTheLevelsAndShowsTheInfoOnceAllAreSolved() {
        idleUntil { rows().size == 2 }
        // Writes through GameViewModel on another thread, joined before the check, because Room
        // refuses writes on the main thread. The list query then emits again and adds the mark.
        thread { GameViewModel(app, "First steps").saveProgress() }.join()
        idleUntil { rows() == listOf("First steps ✓", "Mind the gap") }
        assertFalse(infoShown())

        complete("Mind the gap")
        idleUntil { rows() == listOf("First steps ✓", "Mind the gap ✓") }
        // The info item is visible only once both levels carry the mark.
        assertTrue(infoShown())
        shadowOf(activity).clickMenuItem(R.id.menu_info)
        assertEquals(activity.getString(R.string.info_message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingCategoryFinishes() {
        // Without the category extra only create runs, and the activity finishes.
        val activity = Robolectric.buildActivity(SelectLevelActivity::class.java, Intent(app, SelectLevelActivity::class.java))
            .create().get()
        assertTrue(activity.isFinishing)
    }
}
