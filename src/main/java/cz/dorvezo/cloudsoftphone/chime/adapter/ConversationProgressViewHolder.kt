package cz.dorvezo.cloudsoftphone.chime.adapter

import android.view.View

/**
 * The loading row shown while older chat messages are fetched; it displays nothing of its own.
 */
class ConversationProgressViewHolder(view: View) : ChimeConversationHolder(view)
