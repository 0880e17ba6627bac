/*
 * A bar of meeting buttons (mic, video, record, more, end meeting) that forwards every click to
 * one optional Listener. It changes no state locally on click; icons change only when the owner
 * calls the update methods. The record button also uses a single shared ValueAnimator. It pulses
 * either the button background or the first layer of recordingIndicator, depending on who started
 * the recording. Each state change stops the previous animation before a new one can start, and
 * window attach and detach resume and pause it.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.graphics.drawable.DrawableCompat

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingBottomControlsBinding
import cz.dorvezo.gui.softphone.R

class MeetingBottomControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * While this is null, clicks are dropped silently.
     */
    var listener: Listener? = null
    private val bottomControlsBinding: ChimeMeetingBottomControlsBinding =
        ChimeMeetingBottomControlsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Only layer 0 of this drawable is tinted by the recording pulse, so its other layers keep
     * their own colours.
     */
    var recordingIndicator: LayerDrawable? = AndroidUtil.getDrawable(R.drawable.ic_record_meeting_indicator) as LayerDrawable
    /**
     * At most one animator exists at a time, and null means nothing is pulsing.
     */
    private var mAnimator: ValueAnimator? = null

    init {
        // The initial icons show an unmuted mic, video off and recording disabled.
        bottomControlsBinding.micButton.setIcon(AndroidUtil.getDrawable(R.drawable.ic_mic_unmute_chime))
        bottomControlsBinding.videoButton.setIcon(AndroidUtil.getDrawable(R.drawable.ic_video_off_chime))
        bottomControlsBinding.recordButton.setIcon(AndroidUtil.getDrawable(R.drawable.ic_record_meeting_disabled))
        bottomControlsBinding.moreButton.setIcon(AndroidUtil.getDrawable(R.drawable.ic_meeting_more))
        bottomControlsBinding.endMeetingButton.setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_end_meeting))
        bottomControlsBinding.endMeetingButton.backgroundTintList =
            ColorStateList.valueOf(AndroidUtil.getColor(R.color.chime_end_meeting_bg_color))

        bottomControlsBinding.micButton.setOnClickListener {
            onMicClicked()
        }
        bottomControlsBinding.videoButton.setOnClickListener {
            onVideoClicked()
        }
        bottomControlsBinding.endMeetingButton.setOnClickListener {
            onEndMeetingClicked()
        }
        bottomControlsBinding.recordButton.setOnClickListener {
            onRecordMeetingClicked()
        }
        bottomControlsBinding.moreButton.setOnClickListener {
            onMoreClicked(it)
        }
    }

    private fun onMicClicked() = listener?.onMicClicked()

    private fun onVideoClicked() = listener?.onVideoClicked()

    private fun onEndMeetingClicked() = listener?.onEndMeetingClicked()

    private fun onRecordMeetingClicked() = listener?.onRecordMeetingClicked()

    private fun onMoreClicked(v: View) = listener?.onMoreClicked(v)

    fun updateMicIcon(isMuted: Boolean) {
        bottomControlsBinding.micButton.setIcon(
            when (isMuted) {
                true  -> AndroidUtil.getDrawable(R.drawable.ic_mic_muted_chime)
                false -> AndroidUtil.getDrawable(R.drawable.ic_mic_unmute_chime)
            }
        )
    }

    fun updateVideoIcon(isStarted: Boolean) {
        bottomControlsBinding.videoButton.setIcon(
            when (isStarted) {
                true  -> AndroidUtil.getDrawable(R.drawable.ic_video_on_chime)
                false -> AndroidUtil.getDrawable(R.drawable.ic_video_off_chime)
            }
        )
    }

    /**
     * Stops any pulse first, then clears the background tint to 0 (transparent) so no colour from
     * a recording state stays behind.
     */
    fun updateRecordingStateEnabled(isEnabled: Boolean) {
        stopRecordingAnimation()
        bottomControlsBinding.recordButton.isEnabled = isEnabled
        bottomControlsBinding.recordButton.setIcon(
            when (isEnabled) {
                true  -> AndroidUtil.getDrawable(R.drawable.ic_record_meeting_enabled)
                false -> AndroidUtil.getDrawable(R.drawable.ic_record_meeting_disabled)
            }
        )
        updateRecordingButtonBg(0)
    }

    /**
     * If the local user started the recording, the button shows the record icon. With
     * startAnimation it is disabled and its background pulses between the pressed colour and
     * transparent, 500 ms per leg; otherwise it stays enabled in the pressed colour. If someone
     * else started it, the button is disabled and shows recordingIndicator, whose first layer
     * pulses between the indicator and light colours, 1000 ms per leg, on a cleared background.
     */
    fun updateRecordingStartedByMe(isStartedByMe: Boolean, startAnimation: Boolean) {
        bottomControlsBinding.recordButton.isEnabled = isStartedByMe
        when (isStartedByMe) {
            true -> {
                bottomControlsBinding.recordButton.isEnabled = !startAnimation
                // The stop must come first, because startRecordingAnimation does nothing while an
                // animator exists. Without it, the previous pulse and its action would keep
                // running.
                stopRecordingAnimation()
                bottomControlsBinding.recordButton.setIcon(AndroidUtil.getDrawable(R.drawable.ic_record_meeting))
                if (startAnimation) {
                    startRecordingAnimation(
                        AndroidUtil.getColor(R.color.chime_meeting_recording_pressed_bg_color),
                        0, 500
                    ) {
                        updateRecordingButtonBg(it)
                    }
                } else {
                    updateRecordingButtonBg(AndroidUtil.getColor(R.color.chime_meeting_recording_pressed_bg_color))
                }
            }

            false -> {
                stopRecordingAnimation()
                bottomControlsBinding.recordButton.setIcon(recordingIndicator)
                startRecordingAnimation(
                    AndroidUtil.getColor(R.color.chime_meeting_recording_indicator_color),
                    AndroidUtil.getColor(R.color.chime_meeting_recording_indicator_light_color), 1000
                ) {
                    // If recordingIndicator has been set to null, the update frames run but tint
                    // nothing.
                    recordingIndicator?.run {
                        DrawableCompat.setTint(getDrawable(0), it)
                    }
                }
                updateRecordingButtonBg(0)
            }
        }
    }

    /**
     * Setting stateListAnimator to null removes the button's state-driven animations, such as
     * elevation changes on press, so only the given tint shows.
     */
    private fun updateRecordingButtonBg(btnBgColor: Int) {
        bottomControlsBinding.recordButton.apply {
            backgroundTintList = ColorStateList.valueOf(btnBgColor)
            stateListAnimator = null
        }
    }

    /**
     * Does nothing if an animator already runs. ArgbEvaluator blends each colour channel rather
     * than the raw integers. REVERSE with INFINITE loops start→end→start forever, each leg lasting
     * duration milliseconds.
     */
    private fun startRecordingAnimation(startColor: Int = 0, endColor: Int, duration: Long, action: (Int) -> Unit) {
        if (mAnimator == null) {
            mAnimator = ValueAnimator().apply {
                setIntValues(startColor, endColor)
                setEvaluator(ArgbEvaluator())
                addUpdateListener {
                    // The cast holds because integer values with ArgbEvaluator produce Int
                    // colours.
                    action.invoke(it.animatedValue as Int)
                }
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                this.duration = duration
                start()
            }
        }
    }

    /**
     * Runs only when an animator exists. After ending it, the background tint is reset to
     * transparent so the last pulsed colour is not left on the button.
     */
    private fun stopRecordingAnimation() {
        if (mAnimator != null) {
            mAnimator?.end()
            mAnimator = null
            bottomControlsBinding.recordButton.apply {
                backgroundTintList = ColorStateList.valueOf(0)
                stateListAnimator = null
            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a pulse paused at detach; the call has no effect if the animator was not paused.
        mAnimator?.resume()
    }

    override fun onDetachedFromWindow() {
        // Pauses the infinite animator while the view is off-window, so it stops updating colours
        // there.
        mAnimator?.pause()
        super.onDetachedFromWindow()
    }

    interface Listener {
        fun onMicClicked()
        fun onVideoClicked()
        fun onScreenShareClicked()
        fun onEndMeetingClicked()
        fun onRecordMeetingClicked()
        fun onMoreClicked(v: View)
    }
}
