/*
 * Supplies the levels of one category as LiveData. The factory exists because the category is a
 * constructor argument that the default provider cannot pass.
 */
package de.telmera.regexcrossword.features.selectlevel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.telmera.regexcrossword.db.CrosswordDatabase
import de.telmera.regexcrossword.db.LevelCategory

/** The levels of one category; they emit again when one is saved as completed. */
class LevelViewModel(application: Application, category: LevelCategory) : AndroidViewModel(application) {
    val levels = CrosswordDatabase.get(application).crosswordDao().crosswords(category)
}

class LevelViewModelFactory(private val application: Application, private val category: LevelCategory) :
    ViewModelProvider.Factory {
    /**
     * Returns a LevelViewModel whatever class is asked for, so a wrong cast fails only where the
     * caller uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LevelViewModel(application, category) as T
}
