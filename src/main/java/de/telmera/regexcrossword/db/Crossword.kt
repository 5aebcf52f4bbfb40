package de.telmera.regexcrossword.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A level: the regular expressions of its columns (top) and rows (left). */
@Entity
data class Crossword(
    @PrimaryKey val name: String,
    val category: LevelCategory,
    val topInstructions: List<String>,
    val leftInstructions: List<String>,
    val levelCompleted: Boolean
)
