/*
 * Plays a single full turn of the activity's content view.
 */
package util

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View

object Celebration {
    /** Spins the screen's content once around. */
    fun celebrate(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content)
        // Turns from 0 to 360 degrees over 400 ms, ending where it started.
        ObjectAnimator.ofFloat(content, View.ROTATION, 0f, 360f).setDuration(400).start()
    }
}
