package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ProgressBar
import de.telmera.regexcrossword.R

/** View binding of res/layout/game.xml, written by hand as no Android Gradle plugin makes it here. */
class GameBinding private constructor(val root: View) {
    val grid: GridLayout = root.findViewById(R.id.grid)
    val actionButton: Button = root.findViewById(R.id.action_button)
    val progress: ProgressBar = root.findViewById(R.id.progress)

    companion object {
        // Inflated without a parent, so the root's own layout_ attributes get no LayoutParams
        // until the root is attached.
        fun inflate(inflater: LayoutInflater) = GameBinding(inflater.inflate(R.layout.game, null, false))
    }
}
