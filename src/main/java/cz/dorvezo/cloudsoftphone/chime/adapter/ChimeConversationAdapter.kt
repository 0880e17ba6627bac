/*
 * Shows a meeting's chat messages, where refreshData replaces the messages and redraws, and each
 * bound row shows avatar, sender name, text, send state and a day header. When the Listener
 * reports another page, row 0 is the progress row and every message sits one position lower. A day
 * header appears only on the first message, or where the day differs from the message just above
 * it.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.MessageStatus
import cz.dorvezo.cloudsoftphone.databinding.ChimeConversationItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeItemProgressBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.util.DateTimeFormatter

class ChimeConversationAdapter(private val context: Context,
                               private val getAttendeeName: (String) -> String?,
                               private val listener: ChimeBaseAdapter.Listener) : ChimeBaseAdapter<ChimeConversationHolder>() {
    private val messages = mutableListOf<ChimeChatMessage>()
    private val iconNameInitialTextSize = AndroidUtil.getDimension(R.dimen.chime_meeting_chat_icon_name_initial_text_size)
    /**
     * Scratch value set during each bind to the creation time of the message above, or null for
     * the first message.
     */
    private var previousTimestamp: Timestamp? = null

    override fun getSize(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChimeConversationHolder {
        // Any view type other than the common item gets the progress row.
        return if (viewType == ChimeBaseMeetingAdapter.VIEW_TYPE_COMMON_ITEM) {
            val binding = ChimeConversationItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeConversationItemHolder(binding)
        } else {
            val binding = ChimeItemProgressBinding.inflate(LayoutInflater.from(context), parent, false)
            ConversationProgressViewHolder(binding.root)
        }
    }

    override fun onBindViewHolder(holder: ChimeConversationHolder, position: Int) {
        if (holder !is ChimeConversationItemHolder) return

        // Read on every bind, so a change of the 24-hour setting shows on the next redraw.
        val timeFormat = if (DateFormat.is24HourFormat(context)) "kk:mm" else "hh:mm a"
        val message = messages[if (isNextPageAvailable()) position - 1 else position]

        // Prefers the name resolved from the sender's account id and falls back to the name stored
        // in the message.
        val name = getAttendeeName(message.senderAccountId) ?: message.displayName

        holder.conversationItemBinding.attendeeAvatar.setImageDrawable(
            AvatarDrawable.getDefaultImage(name, name, iconNameInitialTextSize.toFloat(), true))
        holder.conversationItemBinding.messageView.text = message.content
        holder.conversationItemBinding.nameView.text = name
        holder.conversationItemBinding.timeView.text = DateFormat.format(timeFormat, message.createdAt.toDate())
        val status = MessageStatus.from(message.status)
        updateViewsVisibility(holder, status)

        // When more pages can be loaded, position 0 holds the loading row, so message indices are shifted by one
        if (isNextPageAvailable()) {
            // E.g. position 3 shows messages[2] and compares it with messages[1], while position 1
            // is the first message and has no predecessor.
            when {
                position > 1 -> {
                    previousTimestamp = messages[position - 2].createdAt
                }
                position == 1 -> {
                    previousTimestamp = null
                }
            }
        } else {
            when {
                position > 0 -> {
                    previousTimestamp = messages[position - 1].createdAt
                }
                position == 0 -> {
                    previousTimestamp = null
                }
            }
        }

        // On the same calendar day as the message above, hide the header and stop; otherwise fall
        // through and show it.
        previousTimestamp?.let {
            if (DateTimeFormatter.isSameDay(message.createdAt.toDate(), it.toDate())) {
                holder.conversationItemBinding.chatDateView.visibility = View.GONE
                return
            }
        }
        // Set explicitly because a reused holder may still have the header hidden.
        holder.conversationItemBinding.chatDateView.visibility = View.VISIBLE
        holder.conversationItemBinding.chatDateView.setDate(DateTimeFormatter.getShortenedFormattedDate(context, message.createdAt.toDate()))
    }

    override fun itemViewCondition(position: Int): Boolean {
        // Only the top row is the progress row, and only while another page exists.
        return isNextPageAvailable() && position == 0
    }

    override fun isNextPageAvailable() = listener.isNextPageAvailable()

    private fun updateViewsVisibility(holder: ChimeConversationItemHolder, status: MessageStatus) {
        // Exactly one of spinner, failure mark and time is shown: SENDING shows the spinner,
        // FAILED the failure mark, and any other status the time.
        updateViewsVisibility(holder.conversationItemBinding.progressbar, status == MessageStatus.SENDING)
        updateViewsVisibility(holder.conversationItemBinding.failedView, status == MessageStatus.FAILED)
        updateViewsVisibility(holder.conversationItemBinding.timeView, status != MessageStatus.SENDING
                && status != MessageStatus.FAILED)
    }

    private fun updateViewsVisibility(view: View, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    fun refreshData(chatMessages: Collection<ChimeChatMessage>) {
        messages.clear()
        messages.addAll(chatMessages)
        notifyDataSetChanged()
    }

    /**
     * Returns false, matching the progress row at the top rather than the bottom.
     */
    override fun loadOnScrollingDown() = false
}
