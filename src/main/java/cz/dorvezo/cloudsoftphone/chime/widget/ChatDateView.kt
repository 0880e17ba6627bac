/*
 * Shows one date string in a small frame with a rounded input-field background. The background is
 * tinted with the message-compose colour when the view is built. Callers set the text through
 * setDate.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChatDateViewBinding

class ChatDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val chatDateView = ChatDateViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The drawable is set first so that the tint on the next line has something to colour, and
        // the tint then overrides the drawable's own colour.
        chatDateView.root.background = AndroidUtil.getDrawable(R.drawable.chime_edit_text_bg)

        chatDateView.root.backgroundTintList = ColorStateList.valueOf(
            AndroidUtil.getColor(R.color.chime_meeting_conversation_msg_compose_bg_color)
        )
    }

    /**
     * The string is shown exactly as given, with no parsing or formatting.
     */
    fun setDate(date: String) {
        chatDateView.dateView.text = date
    }
}
