package de.telmera.regexcrossword.db

/** One row of the category list. */
data class Category(val levelCategory: LevelCategory)
