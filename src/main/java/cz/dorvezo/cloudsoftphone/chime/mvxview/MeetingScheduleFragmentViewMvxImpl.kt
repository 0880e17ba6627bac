/*
 * Keeps one private ChimeScheduleMeetingData as the form's state. The pickers, setRoomSelected and
 * showSelectedData write into it, and the two text fields are read into it on every updateViews
 * and getSelectedData call. updateViews then redraws the room label, both date buttons and Next's
 * enabled state from it. Clicks on room, cancel and next are only passed on to listeners, and the
 * owner answers a room click through setRoomSelected. getSelectedData hands out data.copy() rather
 * than the form's own instance.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.doAfterTextChanged
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.fragment.DateTimePicker
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingScheduleBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import java.util.Date

/**
 * Form of a new scheduled meeting. The room comes from the owner's picker; start and end are picked
 * here. Next is enabled only while the form is valid (see [ChimeScheduleMeetingData.isValid]).
 */
class MeetingScheduleFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
) : BaseObservableViewMvx<MeetingScheduleFragmentViewMvx.Listener>(), MeetingScheduleFragmentViewMvx {

    private val binding = ChimeMeetingScheduleBinding.inflate(inflater, container, false)
    /**
     * Working state of the form, starting empty. Every redraw reads from it, and every picker
     * result or showSelectedData call writes into it.
     */
    private val data = ChimeScheduleMeetingData()

    init {
        setRootView(binding.root)
        // Nothing is chosen here. The picked room only comes back when the owner calls
        // setRoomSelected.
        binding.selectRoomView.setOnClickListener {
            for (listener in listeners) {
                listener.onSelectRoomsClicked()
            }
        }
        binding.cancelView.setOnClickListener {
            for (listener in listeners) {
                listener.onCancelClicked()
            }
        }
        binding.nextView.setOnClickListener {
            for (listener in listeners) {
                listener.onNextClicked()
            }
        }
        binding.eventStartView.setOnClickListener {
            // A new picker is built on each click. The date is stored before updateViews, so the
            // button text and Next follow the pick at once.
            DateTimePicker(context).showPickDate { date ->
                data.eventStartDate = date
                updateViews()
            }
        }
        binding.eventEndView.setOnClickListener {
            // Same flow as the start date, writing the end date.
            DateTimePicker(context).showPickDate { date ->
                data.eventEndDate = date
                updateViews()
            }
        }
        // Next follows the form's validity while the texts are typed.
        binding.eventTitleView.doAfterTextChanged { updateViews() }
        binding.eventDescriptionView.doAfterTextChanged { updateViews() }
        // Draws the empty form once, so the hint texts and Next's state are set before any input.
        updateViews()
    }

    /**
     * Copies field by field into the form's own instance instead of keeping the caller's object,
     * so later typing and picking never write into the caller's data.
     */
    override fun showSelectedData(data: ChimeScheduleMeetingData) {
        this.data.room = data.room
        this.data.eventTitle = data.eventTitle
        this.data.userDescription = data.userDescription
        this.data.eventStartDate = data.eventStartDate
        this.data.eventEndDate = data.eventEndDate
        // setText fires the doAfterTextChanged watchers, so updateViews already runs here. The
        // room and both dates were assigned just before, so that run sees them.
        binding.eventTitleView.setText(data.eventTitle)
        binding.eventDescriptionView.setText(data.userDescription)
        updateViews()
    }

    override fun setRoomSelected(room: ChimeMeetingRoom) {
        data.room = room
        updateViews()
    }

    /**
     * Reads the fields first so the result matches what is typed now. It is null while isValid
     * fails, for example before any room has been set.
     */
    override fun getSelectedData(): ChimeScheduleMeetingData? {
        readTexts()
        return if (data.isValid()) data.copy() else null
    }

    private fun readTexts() {
        // Trimmed, so a title typed as only spaces is stored as an empty string.
        data.eventTitle = binding.eventTitleView.text.toString().trim()
        data.userDescription = binding.eventDescriptionView.text.toString().trim()
    }

    private fun updateViews() {
        // A room without a name is shown by its numeric id.
        val room = data.room
        if (room != null) {
            // Example: a room with an empty name and id 42 is shown as "42".
            binding.selectRoomView.text = room.name.ifEmpty { room.id.toString() }
        } else {
            binding.selectRoomView.setText(R.string.chime_meeting_schedule_event_select_room_hint)
        }
        showDate(binding.eventStartView, data.eventStartDate, R.string.chime_meeting_schedule_event_start)
        showDate(binding.eventEndView, data.eventEndDate, R.string.chime_meeting_schedule_event_end)
        // The texts are read before the validity check because the text watchers call this method
        // on every keystroke.
        readTexts()
        binding.nextView.isEnabled = data.isValid()
    }

    private fun showDate(view: Button, date: Date?, emptyText: Int) {
        if (date == null) {
            view.setText(emptyText)
        } else {
            // Medium date, a space, then the time in the device's 12- or 24-hour setting, both
            // formatted in the device's locale.
            view.text = DateFormat.getMediumDateFormat(context).format(date) + " " +
                DateFormat.getTimeFormat(context).format(date)
        }
    }
}
