/*
 * A row of four view-mode buttons (group, grid, speaker, chat) with an unread-message badge on
 * chat. currentSelected records the active mode, starting at GRID, and at most one button is
 * tinted as selected. A click on the mode already selected is ignored. Grid and speaker clicks
 * update the selection and highlight themselves before notifying the listener. Group and chat
 * clicks only notify, so their selection changes only when the owner calls updateGroupIcon or
 * updateChatIcon.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.google.android.material.button.MaterialButton

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingTopControls.SelectedView.*
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingTopControlsBinding
import cz.dorvezo.gui.softphone.R

import java.util.Locale

class MeetingTopControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    var listener: Listener? = null
    private val topControlsBinding = ChimeMeetingTopControlsBinding.inflate(LayoutInflater.from(context), this, true)
    private val meetingGroupView = topControlsBinding.groupButton
    private val meetingGridView = topControlsBinding.gridButton
    private val meetingSpeakerView = topControlsBinding.speakerViewButton
    private val meetingChatView = topControlsBinding.chatButton
    /**
     * Because this starts as GRID, a first tap on the grid button is ignored.
     */
    private var currentSelected: SelectedView = GRID

    init {
        meetingGroupView.icon = AndroidUtil.getDrawable(R.drawable.ic_meeting_group)!!
        meetingGridView.icon = AndroidUtil.getDrawable(R.drawable.ic_meeting_grid)!!
        meetingSpeakerView.icon = AndroidUtil.getDrawable(R.drawable.ic_speaker_view)!!
        meetingChatView.icon = AndroidUtil.getDrawable(R.drawable.ic_meeting_chat)!!
        // Passing null clears the tint on all four buttons, so none is highlighted until an update
        // method runs.
        updateIconsBackground(null, meetingGridView, meetingGroupView, meetingSpeakerView, meetingChatView)

        meetingGroupView.setOnClickListener {
            onGroupClicked()
        }
        meetingGridView.setOnClickListener {
            onGridClicked()
        }
        meetingSpeakerView.setOnClickListener {
            onSpeakerViewClicked()
        }
        meetingChatView.setOnClickListener {
            onChatClicked()
        }
    }

    /**
     * Clears each button in btnArray to transparent with no state animator, then tints btn with
     * the selected colour. A null btn leaves every button cleared.
     */
    private fun updateIconsBackground(btn: MaterialButton?, vararg btnArray: MaterialButton) {
        btnArray.forEach {
            it.backgroundTintList = ColorStateList.valueOf(0)
            it.stateListAnimator = null
        }
        btn?.backgroundTintList =
            ColorStateList.valueOf(AndroidUtil.getColor(R.color.chime_meeting_top_btn_selected_color))
    }

    /**
     * A count of 0 or below hides the badge, but its text is still set. A count of 3 becomes "3",
     * formatted with the default locale.
     */
    fun updateUnreadMessages(msgCount: Int) {
        topControlsBinding.chatNotificationBadge.apply {
            isVisible = msgCount > 0
            text = String.format(Locale.getDefault(), "%d", msgCount)
        }
    }

    /**
     * Public so the owner can sync the highlight and selection with a mode change made elsewhere.
     * The other three update methods work the same way for their own button.
     */
    fun updateGridIcon() {
        currentSelected = GRID
        updateIconsBackground(meetingGridView, meetingGroupView, meetingSpeakerView, meetingChatView)
    }

    fun updateSpeakerIcon() {
        currentSelected = SPEAKER
        updateIconsBackground(meetingSpeakerView, meetingGroupView, meetingGridView, meetingChatView)
    }

    fun updateGroupIcon() {
        currentSelected = GROUP
        updateIconsBackground(meetingGroupView, meetingSpeakerView, meetingGridView, meetingChatView)
    }

    fun updateChatIcon() {
        currentSelected = CHAT
        updateIconsBackground(meetingChatView, meetingSpeakerView, meetingGridView, meetingGroupView)
    }

    /**
     * Changes neither currentSelected nor the highlight; the listener has to call updateGroupIcon
     * for that.
     */
    private fun onGroupClicked() {
        if (currentSelected != GROUP) {
            listener?.onGroupClicked()
        }
    }

    private fun onGridClicked() {
        if (currentSelected != GRID) {
            updateGridIcon()
            listener?.onGridClicked()
        }
    }

    /**
     * Public, so it can also be triggered from code, with the same guard against re-selecting the
     * current mode.
     */
    fun onSpeakerViewClicked() {
        if (currentSelected != SPEAKER) {
            updateSpeakerIcon()
            listener?.onSpeakerViewClicked()
        }
    }

    /**
     * Like a group click, this leaves the selection to the listener, which calls updateChatIcon.
     */
    private fun onChatClicked() {
        if (currentSelected != CHAT) {
            listener?.onChatClicked()
        }
    }

    interface Listener {
        fun onGroupClicked()
        fun onGridClicked()
        fun onSpeakerViewClicked()
        fun onChatClicked()
    }

    enum class SelectedView {
        GROUP, GRID, SPEAKER, CHAT
    }
}
