/*
 * Base for paged RecyclerView lists that add one loading row after the data while another page is
 * available.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class
ChimeBaseAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    companion object {
        const val VIEW_TYPE_LOADING = 0 //isLoading
        const val VIEW_TYPE_COMMON_ITEM = 1 //loaded data
    }

    interface Listener {
        fun isNextPageAvailable() : Boolean
    }

    override fun getItemViewType(position: Int): Int = if (itemViewCondition(position)) {
        VIEW_TYPE_LOADING
    } else {
        VIEW_TYPE_COMMON_ITEM
    }

    // With getSize 10 and a next page there are 11 rows; itemViewCondition decides which of them
    // is the loading row.
    override fun getItemCount(): Int = getSize() + if (isNextPageAvailable()) 1 else 0

    abstract fun isNextPageAvailable() : Boolean

    abstract fun getSize(): Int

    abstract fun itemViewCondition(position: Int): Boolean

    open fun loadOnScrollingDown() = true
}
