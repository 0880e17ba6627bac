/*
 * Shows connection quality as up to three bars, or a paused-video panel in place of the bars when
 * the low-video-signal flag is set. The signalStrength setter and setLowVideoSignal both redraw
 * immediately through updateViewState. Init draws the starting state: full strength with no
 * low-signal flag.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import cz.dorvezo.cloudsoftphone.databinding.ChimeSignalStrengthViewLayoutBinding

class ChimeSignalIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val viewBinding = ChimeSignalStrengthViewLayoutBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Takes priority over signalStrength; while it is true the bars stay hidden whatever the
     * strength.
     */
    private var videoLowSignal: Boolean = false
    var signalStrength: SignalStrength = SignalStrength.High
        set(value) {
            field = value
            updateViewState()
        }

    init {
        updateViewState()
    }

    /**
     * True switches to the paused-video panel, false switches back to the bars for the current
     * strength.
     */
    fun setLowVideoSignal(paused: Boolean) {
        videoLowSignal = paused
        updateViewState()
    }

    fun isVideoLowSignal() = videoLowSignal

    /**
     * Hidden bars use INVISIBLE rather than GONE, so they keep their space in the layout.
     */
    private fun updateViewState() {
        if (videoLowSignal) {
            viewBinding.signalBarsLayout.visibility = GONE
            viewBinding.pausedVideoLayout.visibility = VISIBLE

            return
        }

        viewBinding.signalBarsLayout.visibility = VISIBLE
        viewBinding.pausedVideoLayout.visibility = GONE

        when (signalStrength) {
            // Even with no signal the first bar stays visible; Low adds the second and High the
            // third.
            SignalStrength.None -> {
                viewBinding.strengthBar1.visibility = VISIBLE
                viewBinding.strengthBar2.visibility = INVISIBLE
                viewBinding.strengthBar3.visibility = INVISIBLE
            }

            SignalStrength.Low -> {
                viewBinding.strengthBar1.visibility = VISIBLE
                viewBinding.strengthBar2.visibility = VISIBLE
                viewBinding.strengthBar3.visibility = INVISIBLE
            }

            SignalStrength.High -> {
                viewBinding.strengthBar1.visibility = VISIBLE
                viewBinding.strengthBar2.visibility = VISIBLE
                viewBinding.strengthBar3.visibility = VISIBLE
            }
        }
    }
}
