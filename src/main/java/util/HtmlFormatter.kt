package util

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Legacy mode puts blank lines between block elements such as paragraphs.
 */
object HtmlFormatter {
    /** The text's HTML markup as styled text. */
    fun format(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
