/*
 * Runs one regex crossword level as a grid of one-letter text fields, checks what the player typed
 * and offers the next unfinished level afterwards. onCreate inflates the layout, and initLevel
 * reads the level name from the intent and creates a GameViewModel for it. The crossword observer
 * sets the title, updates the menu and builds the grid once, while the crosswords observer picks
 * nextCrossword. Checking runs checkSolution, then isSolved, then collectAnswers, then
 * AnswerChecker. On success the progress is saved, the button turns green and the result dialog
 * opens; on failure the button flashes red and is restored after one second.
 */
package de.telmera.regexcrossword.features.game

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridLayout
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.florent37.viewtooltip.ViewTooltip
import databinding.GameBinding
import de.telmera.regexcrossword.R
import de.telmera.regexcrossword.db.Crossword
import de.telmera.regexcrossword.features.selectcategory.SelectCategoryActivity
import logic.Answer
import logic.AnswerChecker
import logic.AnswerTextWatcher
import logic.GameViewModel
import logic.GameViewModelFactory
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.selectAllOnFocus
import ui.hide
import util.Celebration
import util.HtmlFormatter
import util.tag

class GameActivity : AppCompatActivity() {
    companion object {
        /**
         * Stores the level name under the same string-resource key that initLevel reads back;
         * showResultDialog also uses it to open the next level.
         */
        fun createIntent(context: Context, levelName: String): Intent =
            Intent(context, GameActivity::class.java)
                .putExtra(context.getString(R.string.extra_level_name), levelName)
    }

    private lateinit var binding: GameBinding
    private lateinit var viewModel: GameViewModel
    /**
     * Indexed as [row][column], with nRows taken from leftInstructions and nColumns from
     * topInstructions; it is only assigned in buildGrid.
     */
    private lateinit var editTextTable: Array<Array<EditText>>

    /**
     * Holds the two tooltips, for the row and the column, shown for the focused cell; they are
     * closed before being replaced.
     */
    private var highlights: List<ViewTooltip> = listOf()

    // The first other crossword that has not been completed yet, offered in the result dialog.
    private var nextCrossword: Crossword? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = GameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initLevel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.game_menu, menu)
        // Runs again when the crossword observer calls invalidateOptionsMenu, so the result item
        // appears once the loaded level is marked completed.
        viewModel.crossword.value?.apply { if (levelCompleted) menu.findItem(R.id.action_show_result).isVisible = true }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_show_result -> {
                showResultDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finishAfterTransition()
    }

    private fun initLevel() {
        val levelName = intent.getStringExtra(getString(R.string.extra_level_name))

        // A missing or blank name ends the activity here, before any view model is created.
        if (levelName.isNullOrBlank()) {
            Log.e(tag(this), "LevelName extra is null/empty inside GameActivity")

            val message = "The name of this level is empty. Something is wrong with it."
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            setupViewModel(levelName)
            binding.actionButton.setOnClickListener { checkSolution() }
        }
    }

    /**
     * Retrieves the answers entered in all text edits, and constructs an [Answer] out of each one
     * together with their according row-/column-instruction.
     *
     * The result will be a list of [Answer]s containing all answers for the rows first, and then
     * all answers for the columns.
     */
    private fun collectAnswers(): List<Answer>? {
        // Returns null while the crossword has not been loaded yet.
        val crossword = viewModel.crossword.value ?: return null

        val nColumns = crossword.topInstructions.size
        val nRows = crossword.leftInstructions.size

        val answers = mutableListOf<Answer>()
        val entered = StringBuilder()

        // For a 2-row, 3-column grid this yields two row strings of length 3 and then three column
        // strings of length 2, five Answers in all, paired with leftInstructions and then
        // topInstructions in index order.
        for (i in 0 until nRows) {
            // An empty cell leaves the grid unfinished, and isSolved treats that as unsolved.
            for (j in 0 until nColumns) entered.append(editTextTable[i][j].text.ifEmpty { return null })
            // A cell may hold '␣', which is turned into a real space before the answer is matched.
            val answer = entered.toString().replace('␣', ' ')
            answers.add(Answer(crossword.leftInstructions[i], answer))
            entered.clear()
        }

        for (j in 0 until nColumns) {
            // There is no empty check here, because the row pass has already returned null if any
            // cell was empty.
            for (i in 0 until nRows) entered.append(editTextTable[i][j].text)
            val answer = entered.toString().replace('␣', ' ')
            answers.add(Answer(crossword.topInstructions[j], answer))
            entered.clear()
        }

        return answers
    }

    private fun checkSolution() {
        if (isSolved()) {
            // Progress is saved on a background thread, and the dialog waits 500 ms so the success
            // animation is seen first.
            doAsync { viewModel.saveProgress() }
            showSuccessFeedback()
            Handler().postDelayed({ showResultDialog() }, 500)
        } else showWrongAnswer()
    }

    private fun showWrongAnswer() {
        // The button tints to the error colour over 150 ms, and a second animator starting at 850
        // ms tints it back, ending at 1000 ms, when the handler below re-enables the button.
        val errorAnimation = createColorAnimator(R.color.button_normal, R.color.button_error)
        errorAnimation.addUpdateListener {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(errorAnimation.animatedValue as Int)
        }
        errorAnimation.start()

        val errorAnimationDismiss =
            createColorAnimator(R.color.button_error, R.color.button_normal)
        errorAnimationDismiss.addUpdateListener {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(errorAnimationDismiss.animatedValue as Int)
        }
        errorAnimationDismiss.startDelay = 850
        errorAnimationDismiss.start()

        binding.progress.hide()
        binding.actionButton.text = getString(R.string.button_wrong)
        binding.actionButton.isEnabled = false

        // Restore the check button after one second.
        Handler().postDelayed(
            {
                binding.progress.hide()
                binding.actionButton.text = getString(R.string.button_check)
                binding.actionButton.isEnabled = true
            },
            1000
        )
    }

    private fun showSuccessFeedback() {
        val solvedAnimation = createColorAnimator(R.color.button_normal, R.color.button_success)
        solvedAnimation.addUpdateListener {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(solvedAnimation.animatedValue as Int)
        }
        solvedAnimation.start()
        binding.progress.hide()
        binding.actionButton.text = getString(R.string.button_solved)
        // After a solve, the same button opens the result dialog instead of checking again.
        binding.actionButton.setOnClickListener { showResultDialog() }
        Celebration.celebrate(this)
    }

    /**
     * Resolves both colour resources and interpolates between them in ARGB over 150 ms with
     * accelerating easing.
     */
    private fun createColorAnimator(@ColorRes start: Int, @ColorRes end: Int): ValueAnimator {
        return ValueAnimator
            .ofArgb(ContextCompat.getColor(this, start), ContextCompat.getColor(this, end))
            .apply {
                interpolator = AccelerateInterpolator()
                duration = 150
            }
    }

    private fun isSolved(): Boolean {
        val answers = collectAnswers() ?: return false
        return allAnswersCorrect(answers)
    }

    private fun setupViewModel(levelName: String) {
        val viewModelFactory = GameViewModelFactory(application, levelName)
        viewModel = ViewModelProvider(this, viewModelFactory).get(GameViewModel::class.java)

        // This may fire more than once, for example after progress is saved; the isInitialized
        // check builds the grid only on the first value, so typed letters are kept.
        viewModel.crossword.observe(
            this,
            Observer { crossword ->
                if (crossword == null) {
                    val message =
                        "No crossword could be found with the level name '$levelName'."
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    title = crossword.name
                    if (crossword.levelCompleted) invalidateOptionsMenu()
                    if (!this::editTextTable.isInitialized) buildGrid(crossword)
                }
            }
        )

        // Chooses the first crossword in list order that is neither completed nor equal to the
        // current one. return@Observer stops at that match; if none matches, nextCrossword keeps
        // its previous value.
        viewModel.crosswords.observe(
            this,
            Observer { crosswords: List<Crossword>? ->
                crosswords?.forEach { crossword ->
                    if (!crossword.levelCompleted && viewModel.crossword.value != crossword) {
                        nextCrossword = crossword
                        return@Observer
                    }
                }
            }
        )
    }

    private fun allAnswersCorrect(answers: List<Answer>): Boolean {
        // Stops at the first answer that fails its instruction.
        answers.forEach { if (!AnswerChecker.isCorrect(it)) return false }
        return true
    }

    private fun buildGrid(crossword: Crossword) {
        val nColumns = crossword.topInstructions.size
        val nRows = crossword.leftInstructions.size
        binding.grid.columnCount = nColumns
        binding.grid.rowCount = nRows

        // One filter array is shared by every cell: at most one character, turned to upper case.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1), InputFilter.AllCaps())
        val typeface: Typeface = Typeface.MONOSPACE

        editTextTable = Array(nRows) { Array(nColumns) { EditText(this) } }

        editTextTable.forEachIndexed { i, row ->
            row.forEachIndexed { j, textEdit ->
                textEdit.typeface = typeface
                textEdit.filters = filters
                textEdit.gravity = Gravity.CENTER_HORIZONTAL
                textEdit.selectAllOnFocus = true
                // The Done action is set for every cell, and the flag avoids the full-screen
                // extract editor in landscape.
                textEdit.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI

                textEdit.setOnEditorActionListener { _, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        checkSolution()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
                textEdit.addTextChangedListener(AnswerTextWatcher())
                // When a cell gains focus, the old tooltips are closed. The row instruction is
                // shown left of the row's first cell and the column instruction above the column's
                // first cell.
                textEdit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) return@OnFocusChangeListener

                    highlights.forEach(ViewTooltip::close)
                    highlights = listOf(
                        ViewTooltip.on(editTextTable[i][0])
                            .position(ViewTooltip.Position.LEFT)
                            .text(crossword.leftInstructions[i])
                            .textTypeFace(typeface),
                        ViewTooltip.on(editTextTable[0][j])
                            .position(ViewTooltip.Position.TOP)
                            .text(crossword.topInstructions[j])
                            .textTypeFace(typeface)
                    )

                    highlights.forEach {
                        // With autoHide off, the tooltips stay until the next focus change
                        // replaces them.
                        it.autoHide(false, 0)
                            .corner(0)
                            .color(ContextCompat.getColor(textEdit.context, R.color.button_normal))
                            .withShadow(false)
                            .show()
                    }
                }

                // The weight of 1 on the column spec makes the columns share the grid width
                // equally; rows get no weight.
                textEdit.layoutParams =
                    GridLayout.LayoutParams(
                        GridLayout.spec(i),
                        GridLayout.spec(j, 1f)
                    )
                binding.grid.addView(textEdit)
            }
        }

        // Focusing the first cell also shows its row and column tooltips right away.
        editTextTable[0][0].requestFocus()
    }

    private fun showResultDialog() {
        // A local copy allows a smart cast on the mutable property.
        val crossword = nextCrossword
        // If no unfinished level is left, the dialog only offers to go up to category selection.
        if (crossword == null) {
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.dialog_no_level_title))
                setMessage(getString(R.string.dialog_no_level_message))
                setPositiveButton(getString(R.string.button_back_to_categories)) { _, _ ->
                    navigateUpTo(SelectCategoryActivity.createIntent(this@GameActivity))
                }
                show()
            }
        } else {
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.dialog_result_title))
                setMessage(HtmlFormatter.format(getString(R.string.dialog_result_message).format(crossword.name)))
                // Starts a new GameActivity for nextCrossword and finishes this one, so the back
                // stack does not grow with each level.
                setPositiveButton(getString(R.string.button_restart)) { _, _ ->
                    startActivity(createIntent(this@GameActivity, crossword.name))
                    finish()
                }
                show()
            }
        }
    }
}
