/*
 * Shared RecyclerView adapter for moderator-style lists: it owns the item list and reports its
 * size, and subclasses create and bind each row through the two abstract methods.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseModeratorAdapter<T> : RecyclerView.Adapter<BaseModeratorViewHolder>() {

    protected val items = mutableListOf<T>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseModeratorViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseModeratorViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshData(moderators: Collection<T>) {
        items.clear()
        items.addAll(moderators)
        notifyDataSetChanged()
    }

    abstract fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseModeratorViewHolder

    abstract fun bindItemViewHolder(
        holder: BaseModeratorViewHolder,
        position: Int
    )
}
