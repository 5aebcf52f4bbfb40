// Stand-in for the two members of Anko (org.jetbrains.anko:anko-commons) that GameActivity calls; no
// registry reached here serves the library.
package org.jetbrains.anko

import android.widget.TextView
import kotlin.concurrent.thread

/** Runs the task on a background thread. */
fun <T> T.doAsync(task: () -> Unit) {
    // Starts a new thread per call and returns no Future, unlike Anko's doAsync, which uses a
    // pooled executor.
    thread { task() }
}

/** Write-only: the platform lets a TextView's select-all-on-focus be set, not read. */
var TextView.selectAllOnFocus: Boolean
    get() = throw UnsupportedOperationException("selectAllOnFocus can only be set")
    set(value) = setSelectAllOnFocus(value)
