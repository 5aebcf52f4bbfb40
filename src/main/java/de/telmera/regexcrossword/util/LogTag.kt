/*
 * Forwards to util.tag, which returns an object's simple class name.
 */
package de.telmera.regexcrossword.util

object LogTag {
    fun of(any: Any): String = util.tag(any)
}
