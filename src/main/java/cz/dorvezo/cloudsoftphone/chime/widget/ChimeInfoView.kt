/*
 * Rounded, tinted info row showing a main text, a secondary caption taken from XML and an icon
 * tinted white. Tapping the icon passes the current main text to the callback.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.graphics.drawable.DrawableCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.databinding.ChimeInfoViewBinding
import cz.dorvezo.compat.ViewCompat
import cz.dorvezo.gui.softphone.R

class ChimeInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val chimeInfoViewBinding = ChimeInfoViewBinding.inflate(LayoutInflater.from(context), this)
    private var callback: ((meetingId: String) -> Unit)? = null

    init {
        // The background must be set here before setBackgroundTint runs later in init, because
        // that call tints this drawable.
        background = AndroidUtil.getDrawable(R.drawable.chime_edit_text_bg)
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChimeInfoView)

        chimeInfoViewBinding.secondaryTextView.text = ViewCompat.getText(context, styledAttributes, R.styleable.ChimeInfoView_secondaryText)

        val iconDrawable = styledAttributes.getDrawable(R.styleable.ChimeInfoView_infoIconDrawable)
        if (iconDrawable != null) {
            DrawableCompat.setTint(iconDrawable, AndroidUtil.getColor(R.color.white_color))
            chimeInfoViewBinding.iconView.setImageDrawable(iconDrawable)
        }

        // Falls back to the meeting-info item colour when the attribute is absent; the colour is
        // read before recycle and applied after it.
        val viewBgTint = styledAttributes.getColor(R.styleable.ChimeInfoView_infoViewBgTint, AndroidUtil.getColor(R.color.chime_meeting_info_item_bg_color))
        styledAttributes.recycle()
        setBackgroundTint(viewBgTint)

        // The text is read at tap time, not when the listener is attached, so later setMainText
        // calls are reflected.
        chimeInfoViewBinding.iconView.setOnClickListener {
            this.callback?.invoke(getMainText())
        }
    }

    private fun setBackgroundTint(color: Int) {
        background.let { DrawableCompat.setTint(it, color) }
    }

    fun setMainText(text: String) {
        chimeInfoViewBinding.mainTextView.text = text
    }

    private fun getMainText() = chimeInfoViewBinding.mainTextView.text.toString()

    /**
     * Replaces any earlier callback; until one is set, icon taps do nothing.
     */
    fun setCallback(callback: ((meetingId: String) -> Unit)) {
        this.callback = callback
    }
}
