/*
 * Lists meeting rooms with the base adapter's paging and progress row, using a separate layout for
 * personal rooms. getItemViewType picks the layout per item, createItemViewHolder inflates it, and
 * bindItemViewHolder fills whichever binding it finds. Join clicks pass the room id to the
 * Listener, while setup, schedule and share clicks pass the row position captured when the row was
 * bound.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingPersonalItemBinding

class ChimeMeetingAdapter(private val context: Context, private val listener: Listener) :
    ChimeBaseMeetingAdapter<ChimeMeetingRoom>(context, listener) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        return if (viewType == VIEW_TYPE_PERSONAL_ITEM) {
            val binding = ChimeMeetingPersonalItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeBaseMeetingViewHolder(binding)
        } else {
            val binding = ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeBaseMeetingViewHolder(binding)
        }
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val item = items[position]
        // Blank room names fall back to the id as text.
        val name = item.name.ifEmpty { item.id.toString() }
        when (val viewBinding = holder.viewBinding) {
            is ChimeMeetingItemBinding -> {
                viewBinding.apply {
                    mainTextView.text = name
                    joinMeetingView.setOnClickListener {
                        listener.onJoinMeetingClicked(item.id)
                    }
                    setupMeetingView.setOnClickListener {
                        // The position is the one captured at bind time, not re-read on click.
                        listener.onMeetingSetupClicked(position)
                    }
                    scheduleMeetingView.setOnClickListener {
                        listener.onMeetingScheduleClicked(position)
                    }
                    shareMeetingView.setOnClickListener {
                        listener.onShareMeetingClicked(position)
                    }
                    // Set on each bind so a reused row always hides the secondary text and shows
                    // the right-side controls.
                    secondaryTextView.visibility = View.GONE
                    rightContainerView.visibility = View.VISIBLE
                }
            }
            is ChimeMeetingPersonalItemBinding -> {
                viewBinding.apply {
                    // The personal layout puts the name in its title view and changes no
                    // visibility.
                    titleTextView.text = name
                    joinMeetingView.setOnClickListener {
                        listener.onJoinMeetingClicked(item.id)
                    }
                    setupMeetingView.setOnClickListener {
                        listener.onMeetingSetupClicked(position)
                    }
                    scheduleMeetingView.setOnClickListener {
                        listener.onMeetingScheduleClicked(position)
                    }
                    shareMeetingView.setOnClickListener {
                        listener.onShareMeetingClicked(position)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The size check keeps the row after the last item from indexing items; such rows, like
        // non-personal items, take the base type.
        return if (position < getSize() && items[position].personal) {
            VIEW_TYPE_PERSONAL_ITEM
        } else {
            super.getItemViewType(position)
        }
    }

    interface Listener: ChimeBaseMeetingAdapter.Listener {
        /**
         * Setup, schedule and share callbacks receive an adapter position, not a room id.
         */
        fun onMeetingSetupClicked(position: Int)
        fun onMeetingScheduleClicked(position: Int)
        fun onShareMeetingClicked(position: Int)
    }

    companion object {
        /**
         * Distinct from the base's loading (0) and common item (1) types.
         */
        const val VIEW_TYPE_PERSONAL_ITEM = 2
    }
}
