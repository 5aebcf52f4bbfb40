/*
 * Holds the LiveData of distinct categories in seed order, kept across configuration changes by
 * the ViewModel.
 */
package de.telmera.regexcrossword.features.selectcategory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.telmera.regexcrossword.db.CrosswordDatabase

class CategoryViewModel(application: Application) : AndroidViewModel(application) {
    val categories = CrosswordDatabase.get(application).crosswordDao().categories()
}
