/*
 * Fills a confirmation form from ChimeScheduleMeetingData and relays its cancel and next buttons
 * to listeners. The shown data is kept as well, so the owner can read back through getSelectedData
 * what the user confirmed.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingConfirmBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import java.util.Date

/**
 * Read-only summary of the meeting about to be scheduled: room, title, description, start and end
 * in the user's date and time format.
 */
class MeetingConfirmFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
) : BaseObservableViewMvx<MeetingConfirmFragmentViewMvx.Listener>(), MeetingConfirmFragmentViewMvx {

    private val binding = ChimeMeetingConfirmBinding.inflate(inflater, container, false)
    private var data: ChimeScheduleMeetingData? = null

    /**
     * Both buttons only notify listeners; the view itself neither closes nor validates anything.
     */
    init {
        setRootView(binding.root)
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
    }

    override fun showSelectedData(data: ChimeScheduleMeetingData) {
        this.data = data
        // A room without a name is shown by its numeric id.
        binding.roomView.text = data.room?.let { room -> room.name.ifEmpty { room.id.toString() } }.orEmpty()
        binding.eventTitleView.text = data.eventTitle
        binding.eventDescriptionView.text = data.userDescription
        binding.eventStartView.text = formatDate(data.eventStartDate)
        binding.eventEndView.text = formatDate(data.eventEndDate)
    }

    override fun getSelectedData(): ChimeScheduleMeetingData? = data

    /**
     * A missing date gives an empty field; otherwise the locale's medium date and the time are
     * joined by a space, and the time part follows the device's 24-hour setting, e.g. 14:30 or
     * 2:30 PM.
     */
    private fun formatDate(date: Date?): String {
        date ?: return ""
        return DateFormat.getMediumDateFormat(context).format(date) + " " +
            DateFormat.getTimeFormat(context).format(date)
    }
}
