/*
 * Room queries over Crossword, where rowid holds the seed order: categories come in the order of
 * their first level, and levels in seed order. The LiveData queries emit again after complete
 * writes; complete is a plain write, so it must run off the main thread.
 */
package de.telmera.regexcrossword.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

/** The crosswords keep the order of the levels data file in their rowid. */
@Dao
interface CrosswordDao {
    @Query("SELECT category AS levelCategory FROM Crossword GROUP BY category ORDER BY MIN(rowid)")
    fun categories(): LiveData<List<Category>>

    @Query("SELECT * FROM Crossword WHERE category = :category ORDER BY rowid")
    fun crosswords(category: LevelCategory): LiveData<List<Crossword>>

    @Query("SELECT * FROM Crossword WHERE name = :name")
    fun crossword(name: String): LiveData<Crossword?>

    @Query("UPDATE Crossword SET levelCompleted = 1 WHERE name = :name")
    fun complete(name: String)
}
