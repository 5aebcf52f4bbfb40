package logic

import android.text.Editable
import android.text.TextWatcher

/** Shows a typed space as '␣', which stays visible in a cell; GameActivity turns it back. */
class AnswerTextWatcher : TextWatcher {
    /**
     * Left empty: the text may only be changed in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // The replacement calls this method again, which handles any further space.
        val space = s.indexOf(' ')
        // One character replaces one, so the index stays valid.
        if (space >= 0) s.replace(space, space + 1, "␣")
    }
}
