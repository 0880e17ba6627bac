/*
 * Builds the in-meeting room details panel once, from the room passed to the constructor; no
 * member of this class updates it afterwards. The id and password rows share one callback, so
 * listeners get the copied text without knowing which row it came from.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingInfoBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

/**
 * Shows the room's name, id and password. Tapping the copy icon of the id or password reports that
 * value. With no room, or a room without a password, the missing rows are hidden.
 */
class MeetingInfoFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    meetingRoom: ChimeMeetingRoom?,
) : BaseObservableViewMvx<MeetingInfoFragmentViewMvx.Listener>(), MeetingInfoFragmentViewMvx {

    private val binding = ChimeMeetingInfoBinding.inflate(inflater, container, false)

    init {
        setRootView(binding.root)
        val onIconClicked: (String) -> Unit = { text ->
            for (listener in listeners) {
                listener.onIconClicked(text)
            }
        }
        binding.meetingIdView.setCallback(onIconClicked)
        binding.passwordView.setCallback(onIconClicked)
        binding.cancelView.setOnClickListener {
            for (listener in listeners) {
                listener.onCancelClicked()
            }
        }
        showRoom(meetingRoom)
    }

    private fun showRoom(room: ChimeMeetingRoom?) {
        // isNullOrEmpty covers both a null room and an empty name, so either case hides the row.
        binding.meetingNameView.visibility = if (room?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.meetingNameView.text = room?.name.orEmpty()
        // The id row depends only on the room existing; its text falls back to empty when the room
        // is null, as the other rows do.
        binding.meetingIdView.visibility = if (room == null) View.GONE else View.VISIBLE
        binding.meetingIdView.setMainText(room?.id?.toString().orEmpty())
        binding.passwordView.visibility = if (room?.password.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.passwordView.setMainText(room?.password.orEmpty())
    }
}
