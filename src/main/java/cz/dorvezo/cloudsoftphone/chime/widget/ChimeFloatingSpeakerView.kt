/*
 * Floating tile for the current speaker: a sized root holding a video stream view, a shadow over
 * it and a name label, each shown or hidden by the caller. The video view is handed out so the
 * caller can bind a stream to it.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView
import cz.dorvezo.cloudsoftphone.databinding.ChimeFloatingSpeakerViewLayoutBinding

class ChimeFloatingSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val viewBinding = ChimeFloatingSpeakerViewLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Needs the root's existing layout params; assigning them back requests a new layout at the
     * given pixel size.
     */
    fun setViewSize(size: Size) {
        val layoutParams = viewBinding.floatingSpeakerRoot.layoutParams
        layoutParams.width = size.width
        layoutParams.height = size.height
        viewBinding.floatingSpeakerRoot.layoutParams = layoutParams
    }

    fun getVideoView(): VideoStreamView {
        return viewBinding.floatingSpeakerVideoView
    }

    fun setSpeakerName(name: String) {
        viewBinding.floatingSpeakerNameView.text = name
    }

    /**
     * Video and shadow are toggled together, so the shadow never shows without the video.
     */
    fun showVideoView(isShown: Boolean) {
        viewBinding.floatingSpeakerVideoView.visibility = if(isShown) View.VISIBLE else View.GONE
        viewBinding.floatingSpeakerVideoShadow.visibility = if(isShown) View.VISIBLE else View.GONE
    }

    fun showNameView(isShown: Boolean) {
        viewBinding.floatingSpeakerNameView.visibility = if(isShown) View.VISIBLE else View.GONE
    }
}
