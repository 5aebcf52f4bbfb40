package logic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.telmera.regexcrossword.db.Crossword
import de.telmera.regexcrossword.db.CrosswordDatabase

/**
 * crosswords emits nothing while crossword is null, as switchMap then has no source; both survive
 * configuration changes.
 */
class GameViewModel(application: Application, private val levelName: String) : AndroidViewModel(application) {
    private val dao = CrosswordDatabase.get(application).crosswordDao()

    /** Null when no crossword has this level name. */
    val crossword: LiveData<Crossword?> = dao.crossword(levelName)

    /** The crosswords of the loaded crossword's category, read only once it has loaded. */
    val crosswords: LiveData<List<Crossword>> =
        Transformations.switchMap(crossword) { loaded -> loaded?.let { dao.crosswords(it.category) } }

    /** Stores the crossword as completed; a database write, so not on the main thread. */
    fun saveProgress() = dao.complete(levelName)
}

/**
 * Needed because the default factory cannot pass the level name to the constructor.
 */
class GameViewModelFactory(private val application: Application, private val levelName: String) :
    ViewModelProvider.Factory {
    /**
     * Returns a GameViewModel whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GameViewModel(application, levelName) as T
}
