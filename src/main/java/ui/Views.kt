package ui

import android.view.View

/** Takes the view out of the layout. */
fun View.hide() {
    // GONE frees the space, unlike INVISIBLE, which keeps it.
    visibility = View.GONE
}
