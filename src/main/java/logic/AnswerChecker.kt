package logic

/**
 * Builds the Regex on every call; an invalid instruction throws PatternSyntaxException.
 */
object AnswerChecker {
    /** True only when the whole answer matches the instruction's regular expression. */
    fun isCorrect(answer: Answer): Boolean = Regex(answer.instruction).matches(answer.answer)
}
