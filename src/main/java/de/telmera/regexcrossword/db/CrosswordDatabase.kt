/*
 * Builds one Room database of crosswords and seeds it from the levels asset when the database is
 * first created. Instruction lists are stored through Converters as newline-joined text. The
 * seeding SQL and Room's own reads both use that form, so the two must stay in step.
 */
package de.telmera.regexcrossword.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import org.json.JSONArray

@Database(entities = [Crossword::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class CrosswordDatabase : RoomDatabase() {
    abstract fun crosswordDao(): CrosswordDao

    companion object {
        @Volatile
        var instance: CrosswordDatabase? = null

        /**
         * Double-checked locking: the volatile field is read without the lock and then again
         * inside it, so concurrent first calls build only one database. The application context
         * keeps no activity alive.
         */
        fun get(context: Context): CrosswordDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, CrosswordDatabase::class.java, "crosswords.db")
                .addCallback(Seed(context.applicationContext))
                .build()
                .also { instance = it }
        }
    }

    /** Fills a new database with the levels of assets/levels.json, in the file's order. */
    private class Seed(private val context: Context) : Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            val levels = JSONArray(context.assets.open("levels.json").bufferedReader().use { it.readText() })
            for (i in 0 until levels.length()) {
                val level = levels.getJSONObject(i)
                // Goes through Converters, so the stored text has the same one-per-line form that
                // toList splits.
                val instructions = { key: String ->
                    Converters().fromList(level.getJSONArray(key).run { List(length(), ::getString) })
                }
                // Raw inserts in loop order fill rowid in file order, which the DAO sorts by;
                // levelCompleted starts at 0.
                db.execSQL(
                    "INSERT INTO Crossword (name, category, topInstructions, leftInstructions, levelCompleted) VALUES (?, ?, ?, ?, 0)",
                    arrayOf(
                        level.getString("name"),
                        level.getString("category"),
                        instructions("top"),
                        instructions("left")
                    )
                )
            }
        }
    }
}

/** Stores a list of instructions as one text, one instruction a line. */
class Converters {
    @TypeConverter
    fun fromList(list: List<String>): String = list.joinToString("\n")

    /**
     * Splits on every newline, so an instruction holding a newline comes back as two. An empty
     * list is stored as empty text and comes back as one empty instruction.
     */
    @TypeConverter
    fun toList(text: String): List<String> = text.split("\n")
}
