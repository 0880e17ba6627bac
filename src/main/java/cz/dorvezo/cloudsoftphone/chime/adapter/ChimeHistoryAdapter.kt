/*
 * Lists past meeting attempts with the base adapter's paging and progress row, and each row shows
 * a name, a start time and a join button.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingItemBinding

class ChimeHistoryAdapter(private val context: Context, private val listener: ChimeBaseMeetingAdapter.Listener) :
    ChimeBaseMeetingAdapter<ChimeMeetingAttempt>(context, listener) {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        return ChimeBaseMeetingViewHolder(ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val item = items[position]
        // Blank names fall back to the id, e.g. an empty name with id 42 shows "42".
        val name = item.meetingName.ifEmpty { item.meetingId.toString() }
        holder.viewBinding.apply {
            // The cast holds because createItemViewHolder only creates this binding.
            this as ChimeMeetingItemBinding
            mainTextView.text = name
            secondaryTextView.text = dateTimeFormat.format(item.createdAt.toDate())
            joinMeetingView.setOnClickListener {
                // Passes the attempt's meeting id, captured at bind time.
                listener.onJoinMeetingClicked(item.meetingId)
            }
        }
    }
}
