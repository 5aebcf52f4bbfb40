package de.telmera.regexcrossword.db

/** The category of a [Crossword]; enums are Serializable, so it travels as an intent extra. */
enum class LevelCategory { BEGINNER, ADVANCED }
