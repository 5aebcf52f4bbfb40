package de.telmera.regexcrossword

import android.os.Looper
import de.telmera.regexcrossword.db.CrosswordDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

val app: android.app.Application get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [done] holds: Room delivers its results from a background thread. */
fun idleUntil(done: () -> Boolean) {
    // 500 tries 10 ms apart: about 5 s before failing.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Stores the levels as completed, off the main thread as Room asks. */
fun complete(vararg names: String) =
    thread { names.forEach(CrosswordDatabase.get(app).crosswordDao()::complete) }.join()

/** The database singleton outlives each test's application. */
fun closeDatabase() {
    // Only closing would leave a closed instance that get would return again.
    CrosswordDatabase.instance?.close()
    CrosswordDatabase.instance = null
}
