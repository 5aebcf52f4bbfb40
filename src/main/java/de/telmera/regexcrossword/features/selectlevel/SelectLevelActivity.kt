/*
 * Lists the levels of one LevelCategory passed in the launching intent and starts a game for the
 * tapped level. If the category extra is missing or has the wrong type, the activity finishes
 * before doing any setup. LevelViewModel is built through a factory from the application and the
 * category, and its levels LiveData drives both the list and the options menu. Each emission swaps
 * in a new adapter, re-observes its clicks and invalidates the menu. GameActivity is started for a
 * result under request code 100, and a category returned with that result replaces the stored one.
 */
package de.telmera.regexcrossword.features.selectlevel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import de.telmera.regexcrossword.R
import de.telmera.regexcrossword.databinding.ActivitySelectLevelBinding
import de.telmera.regexcrossword.db.LevelCategory
import de.telmera.regexcrossword.features.game.GameActivity
import de.telmera.regexcrossword.util.LogTag

class SelectLevelActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySelectLevelBinding
    private lateinit var viewModel: LevelViewModel

    /**
     * This is null only until onCreate reads the extra, and setupViewModel expects it to be set by
     * then.
     */
    private var category: LevelCategory? = null

    companion object {
        fun createIntent(context: Context, category: LevelCategory): Intent {
            return Intent(context, SelectLevelActivity::class.java)
                .putExtra(context.getString(R.string.category_key), category)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySelectLevelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The safe cast gives null both when the extra is absent and when it holds another type,
        // so either case ends in finish.
        category = intent.getSerializableExtra(getString(R.string.category_key)) as? LevelCategory
        if (category == null) {
            Log.e(LogTag.of(this), "Got null category from parent or child activity")
            finish()
            return
        }

        // LiveData delivers to this observer only once the activity is started, so the empty
        // adapter set next shows until the first list arrives.
        setupViewModel()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.levelRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.levelRecyclerView.adapter = SelectLevelAdapter(
            this,
            emptyList()
        )
    }

    private fun setupViewModel() {
        // The category is non-null here because onCreate returns before this call when the extra
        // is absent.
        val viewModelFactory = LevelViewModelFactory(application, category!!)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LevelViewModel::class.java)
        viewModel.levels.observe(this) { levelList ->
            invalidateOptionsMenu()
            binding.levelRecyclerView.swapAdapter(SelectLevelAdapter(this, levelList), false)
            (binding.levelRecyclerView.adapter as SelectLevelAdapter).clicks.observe(this) {
                val level = levelList[it]
                val intent =
                    GameActivity.createIntent(this, level.name)
                // The request code 100 is the one matched in onActivityResult.
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so any returned data carrying the extra updates the field.
        // The ViewModel, built with the earlier category, is not rebuilt here.
        if (requestCode == 100) {
            val lastCategory =
                data?.getSerializableExtra(getString(R.string.category_key)) as? LevelCategory
            if (lastCategory != null) {
                category = lastCategory
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.level_menu, menu)
        val levels = viewModel.levels.value
        // all() returns true on an empty list, so zero levels also shows the info item. When no
        // list has arrived yet (null), the item keeps the visibility it was inflated with.
        if (levels != null && levels.all { it.levelCompleted }) {
            menu.findItem(R.id.menu_info)?.isVisible = true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_info -> {
                Toast.makeText(this, R.string.info_message, Toast.LENGTH_SHORT).show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
