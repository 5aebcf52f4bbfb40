/*
 * Shows the list of categories and opens level selection when one is tapped. The categories come
 * from CategoryViewModel as LiveData. Each new list replaces the RecyclerView's adapter, and the
 * click stream of that new adapter is then observed. A clicked position is looked up in the same
 * list to build the intent for SelectLevelActivity.
 */
package de.telmera.regexcrossword.features.selectcategory

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import de.telmera.regexcrossword.R
import de.telmera.regexcrossword.databinding.ActivitySelectCategoryBinding
import de.telmera.regexcrossword.features.selectlevel.SelectLevelActivity

class SelectCategoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySelectCategoryBinding
    private lateinit var viewModel: CategoryViewModel

    private var options: ActivityOptions? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectCategoryActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place before any views are
        // inflated.
        setTheme(R.style.theme)
        super.onCreate(savedInstanceState)

        binding = ActivitySelectCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        title = getString(R.string.select_category)
        binding.categoryRecyclerView.layoutManager = LinearLayoutManager(this)
        // This adapter has no list and only stands until the first LiveData emission replaces it.
        binding.categoryRecyclerView.adapter = CategoryAdapter(this)

        observeCategories()
    }

    private fun observeCategories() {
        viewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        // A fresh adapter is built for every emission, so the click observer has to be attached
        // again to that new adapter's clicks. The click position indexes the categoryList captured
        // from that same emission.
        viewModel.categories.observe(this) { categoryList ->
            binding.categoryRecyclerView.swapAdapter(
                CategoryAdapter(this, categoryList),
                false
            )
            (binding.categoryRecyclerView.adapter as CategoryAdapter).clicks
                .observe(this) { clickPosition ->
                    val category = categoryList[clickPosition]
                    val intent =
                        SelectLevelActivity.createIntent(this, category.levelCategory)
                    if (options != null) {
                        startActivity(intent, options!!.toBundle())
                    } else {
                        startActivity(intent)
                    }
                }
        }
    }
}
