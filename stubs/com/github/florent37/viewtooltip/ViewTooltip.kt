// Stand-in for the ViewTooltip library (com.github.florent37:viewtooltip), which no registry reached
// here serves: only what GameActivity calls, written from those calls. It shows the text in a bubble
// of the given colour beside (LEFT) or above (TOP) the anchor view, in a popup window.
package com.github.florent37.viewtooltip

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

class ViewTooltip private constructor(private val anchor: View) {
    enum class Position { LEFT, TOP }

    private val bubble = GradientDrawable()
    private val label = TextView(anchor.context).apply {
        setTextColor(Color.WHITE)
        setPadding(16, 8, 16, 8)
        background = bubble
    }
    private val popup = PopupWindow(label, WRAP_CONTENT, WRAP_CONTENT)
    private var position = Position.TOP
    private var hideAfter = 0L

    // Runs once the anchor is attached to its window and laid out.
    private val showing = Runnable {
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        when (position) {
            Position.LEFT -> popup.showAsDropDown(
                anchor, -label.measuredWidth, -(anchor.height + label.measuredHeight) / 2
            )
            Position.TOP -> popup.showAsDropDown(anchor, 0, -(anchor.height + label.measuredHeight))
        }
        if (hideAfter > 0) anchor.postDelayed(::close, hideAfter)
    }

    fun position(position: Position) = apply { this.position = position }

    fun text(text: String) = apply { label.text = text }

    fun textTypeFace(typeface: Typeface) = apply { label.typeface = typeface }

    fun autoHide(autoHide: Boolean, duration: Long) = apply { hideAfter = if (autoHide) duration else 0 }

    fun corner(radius: Int) = apply { bubble.cornerRadius = radius.toFloat() }

    fun color(color: Int) = apply { bubble.setColor(color) }

    fun withShadow(shadow: Boolean) = apply { popup.elevation = if (shadow) 8f else 0f }

    fun show() = apply { anchor.post(showing) }

    fun close() {
        anchor.removeCallbacks(showing)
        popup.dismiss()
    }

    companion object {
        fun on(view: View) = ViewTooltip(view)
    }
}
