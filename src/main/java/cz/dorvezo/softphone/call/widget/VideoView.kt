package cz.dorvezo.softphone.call.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds the video of a call: the incoming stream below and the outgoing (own camera) preview drawn
 * over it. The layout supplies both as children, incoming first, outgoing second; a missing child
 * is simply not shown or hidden.
 */
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val incomingView: View?
        get() = getChildAt(INCOMING_INDEX)

    private val outgoingView: View?
        get() = getChildAt(OUTGOING_INDEX)

    fun setIncomingViewVisibility(visibility: Int) {
        incomingView?.visibility = visibility
    }

    fun setOutgoingViewVisibility(visibility: Int) {
        outgoingView?.visibility = visibility
    }

    private companion object {
        const val INCOMING_INDEX = 0
        const val OUTGOING_INDEX = 1
    }
}
