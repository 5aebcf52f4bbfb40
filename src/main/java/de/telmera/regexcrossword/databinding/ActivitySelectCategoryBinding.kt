package de.telmera.regexcrossword.databinding

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import de.telmera.regexcrossword.R

/** View binding of res/layout/activity_select_category.xml, whose root is the list, written by hand. */
class ActivitySelectCategoryBinding private constructor(val root: RecyclerView) {
    val categoryRecyclerView = root

    companion object {
        /**
         * The cast throws ClassCastException if the layout's root is ever anything but a
         * RecyclerView.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivitySelectCategoryBinding(inflater.inflate(R.layout.activity_select_category, null, false) as RecyclerView)
    }
}
