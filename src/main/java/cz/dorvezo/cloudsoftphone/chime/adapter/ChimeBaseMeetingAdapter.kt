/*
 * Base for paged meeting lists: subclasses supply item layouts and binding, while this class holds
 * the items, a shared date-time formatter and the extra progress row. refreshData replaces the
 * list and redraws it, and positions from the item count onward are treated as that extra row. The
 * Listener reports whether another page exists and receives join clicks.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.databinding.ChimeItemProgressBinding
import java.text.SimpleDateFormat
import java.util.Locale

abstract class ChimeBaseMeetingAdapter<T>(private val context: Context,
                                          private val listener: Listener,
                                          dateFormat: String = "dd MMM - %s") : ChimeBaseAdapter<ChimeBaseMeetingViewHolder>() {
    protected val items = mutableListOf<T>()
    /**
     * Built once from the system clock setting, where the %s takes "kk:mm" or "hh:mm a", so the
     * default pattern gives e.g. "05 Mar - 14:30" or "05 Mar - 02:30 PM".
     */
    protected val dateTimeFormat = SimpleDateFormat(
        if (DateFormat.is24HourFormat(context)) {
            String.format(dateFormat, "kk:mm")
        } else {
            String.format(dateFormat, "hh:mm a")
        }, Locale.getDefault()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            createLoadingViewHolder(parent)
        } else {
            createItemViewHolder(parent, viewType)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder

    override fun onBindViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        // Progress rows carry no data, so only item holders are bound.
        if (holder !is ProgressViewHolder) {
            bindItemViewHolder(holder, position)
        }
    }

    fun refreshData(items: Collection<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    abstract fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int)

    override fun getSize() = items.size

    fun clearData() {
        items.clear()
    }

    private fun createLoadingViewHolder(parent: ViewGroup): ProgressViewHolder {
        val binding = ChimeItemProgressBinding.inflate(LayoutInflater.from(context), parent, false)
        return ProgressViewHolder(binding)
    }

    /**
     * True for the row after the last item, e.g. position 3 when there are three items.
     */
    override fun itemViewCondition(position: Int) = position >= getSize()

    override fun isNextPageAvailable() = listener.isNextPageAvailable()

    interface Listener: ChimeBaseAdapter.Listener {
        fun onJoinMeetingClicked(meetingId: Long)
    }

    companion object {
        const val VIEW_TYPE_LOADING = 0
        const val VIEW_TYPE_COMMON_ITEM = 1
    }
}
