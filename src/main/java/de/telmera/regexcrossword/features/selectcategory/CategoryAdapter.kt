/*
 * Shows each category's enum name as one text row; clicks arrive through TextListAdapter.clicks.
 */
package de.telmera.regexcrossword.features.selectcategory

import android.content.Context
import de.telmera.regexcrossword.db.Category
import ui.TextListAdapter

class CategoryAdapter(context: Context, categories: List<Category> = emptyList()) :
    TextListAdapter(context, categories.map { it.levelCategory.name })
