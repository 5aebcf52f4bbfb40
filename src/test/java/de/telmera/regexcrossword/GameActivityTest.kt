/*
 * Robolectric tests that drive the game screen through its grid of cells, action button, options
 * menu, tooltips and dialogs, against the seeded database. Each test opens a level by name and
 * waits for Room's background load before touching cells. Afterwards it closes the database
 * singleton, so the next test seeds a fresh one.
 */
package de.telmera.regexcrossword

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import de.telmera.regexcrossword.features.game.GameActivity
import logic.Answer
import logic.AnswerChecker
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    private fun open(levelName: String) =
        Robolectric.buildActivity(GameActivity::class.java, GameActivity.createIntent(app, levelName)).setup().get()

    /**
     * Waits for the grid, which is filled only after the level loads. Cells run row by row, so in
     * a three-column grid cell (1, 2) is child 1 * 3 + 2 = 5.
     */
    private fun GameActivity.cell(row: Int, column: Int): EditText {
        val grid = findViewById<GridLayout>(R.id.grid)
        idleUntil { grid.childCount > 0 }
        return grid.getChildAt(row * grid.columnCount + column) as EditText
    }

    private val GameActivity.button get() = findViewById<Button>(R.id.action_button)

    private fun GameActivity.fill(vararg rows: String) =
        rows.forEachIndexed { i, row -> row.forEachIndexed { j, char -> cell(i, j).setText(char.toString()) } }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Collects the text of each window root's first child, which is where the popup tooltips place
     * their label.
     */
    private fun tooltips() = WindowManagerGlobal.getInstance().windowViews
        .mapNotNull { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() }.toSet()

    /**
     * Builds a fresh menu and lets the activity prepare it, to read the result item's current
     * visibility.
     */
    private fun GameActivity.resultShown() =
        RoboMenu(this).also { onCreateOptionsMenu(it) }.findItem(R.id.action_show_result).isVisible

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun opensTheLevelAsAGridAndShowsTheInstructionsOfTheFocusedCell() {
        val activity = open("Mind the gap")
        activity.cell(0, 0)
        assertEquals(6, activity.findViewById<GridLayout>(R.id.grid).childCount)
        assertEquals(3, activity.findViewById<GridLayout>(R.id.grid).columnCount)
        assertEquals("Mind the gap", activity.title)
        idleFor(10)
        // Cell (0, 0) shows its row's and its column's expressions; the grid has two rows of three
        // cells.
        assertEquals(setOf("A\\sB", "[A-C]+"), tooltips())

        activity.cell(1, 2).requestFocus()
        idleFor(10)
        assertEquals(setOf("CA[TR]", "B.?T"), tooltips())
    }

    @Test
    fun blankOrUnknownLevelNameToasts() {
        // Without the name extra only create runs, and the activity finishes at once.
        val blank = Robolectric.buildActivity(GameActivity::class.java, Intent(app, GameActivity::class.java)).create().get()
        assertTrue(blank.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The name of this level is empty"))

        open("No such level")
        // An unknown name is detected only once the query answers null, after its background load.
        idleUntil { ShadowToast.getTextOfLatestToast().startsWith("No crossword could be found") }
    }

    @Test
    fun wrongGridShowsWrongForOneSecond() {
        val activity = open("First steps")
        activity.fill("AB", "DC")
        activity.button.performClick()
        assertEquals(activity.getString(R.string.button_wrong), activity.button.text)
        assertFalse(activity.button.isEnabled)

        idleFor(1000)
        assertEquals(activity.getString(R.string.button_check), activity.button.text)
        assertTrue(activity.button.isEnabled)

        // An empty cell is no match, even where the rest of its row and column would be.
        activity.fill("AB", " D")
        activity.cell(1, 0).setText("")
        activity.button.performClick()
        assertEquals(activity.getString(R.string.button_wrong), activity.button.text)
    }

    @Test
    fun solvedGridSavesTheProgressAndOffersTheNextUnsolvedLevel() {
        val activity = open("Mind the gap")
        activity.fill("A B", "cat")
        // A typed space shows as ␣, and in this test lower-case letters still count as solving the
        // grid.
        assertEquals("␣", activity.cell(0, 1).text.toString())
        assertFalse(activity.resultShown())

        // Done on the last cell checks the grid just as the button does.
        activity.cell(1, 2).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(activity.getString(R.string.button_solved), activity.button.text)
        idleUntil { activity.resultShown() }
        idleFor(500)
        // The level offered is First steps, the unsolved level before this one, so the search
        // covers the whole category.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("First steps"))

        shadowOf(activity).clickMenuItem(R.id.action_show_result)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.contains("First steps"))
        // Accepting starts the offered level, with its name as the extra.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(10)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("First steps", next.getStringExtra(activity.getString(R.string.extra_level_name)))
    }

    @Test
    fun solvingTheLastLevelOffersTheCategories() {
        // With every other level of the category solved, there is no next level left to offer.
        complete("First steps")
        val activity = open("Mind the gap")
        activity.fill("A B", "CAT")
        activity.button.performClick()
        idleFor(500)
        assertEquals(activity.getString(R.string.dialog_no_level_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // Clicking the solved button again shows a dialog that leads back to the categories.
        activity.button.performClick()
        assertEquals(activity.getString(R.string.button_back_to_categories),
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    @Test
    fun answersMustMatchTheirInstructionInFull() {
        assertTrue(AnswerChecker.isCorrect(Answer("A\\sB", "A B")))
        // A partial match is not enough.
        assertFalse(AnswerChecker.isCorrect(Answer("A", "AB")))
    }
}
