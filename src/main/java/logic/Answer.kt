package logic

/** What was entered for one row or column, with that row's or column's regular expression. */
data class Answer(val instruction: String, val answer: String)
