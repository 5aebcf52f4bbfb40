/*
 * Binds a fixed list of strings to platform single-line rows and publishes each clicked position
 * through LiveData for callers to observe.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/** A list of one-line rows; [clicks] holds the position of the row clicked last. */
open class TextListAdapter(private val context: Context, private val rows: List<String>) :
    RecyclerView.Adapter<TextListAdapter.Holder>() {
    /**
     * Keeps only the last click; an observer that attaches later still receives it.
     */
    val clicks = MutableLiveData<Int>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = rows[position]
        // Reads the position at click time rather than at bind time, so it follows moves; it is -1
        // if the row has left the adapter.
        holder.text.setOnClickListener { clicks.value = holder.bindingAdapterPosition }
    }
}
