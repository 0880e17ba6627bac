/*
 * Shows the user's meeting rooms in the shared paged list and turns the adapter's row taps into
 * room-level callbacks. onRefreshed keeps its own copy of the rooms before the base class hands
 * them to the adapter. The setup, schedule and share taps then look the room up by position in
 * that copy.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeMeetingAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.gui.softphone.R

/**
 * Meeting rooms list. The adapter reports row positions; they are resolved here against the rooms
 * last shown.
 */
class ChimeMeetingsFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean
) : BaseMeetingsFragmentViewMvxImpl<ChimeMeetingRoom, ChimeMeetingsFragmentViewMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.your_meetings
), ChimeMeetingsFragmentViewMvx, ChimeMeetingAdapter.Listener {

    /**
     * Mirror of the items last passed to onRefreshed, in the adapter's order; row positions index
     * into it.
     */
    private val rooms = mutableListOf<ChimeMeetingRoom>()

    init {
        // Called after rooms above is set up, since property initialisers and init blocks run in
        // declaration order.
        initialize()
    }

    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeMeetingRoom> {
        return ChimeMeetingAdapter(context, this)
    }

    override fun onRefreshed(items: Collection<ChimeMeetingRoom>, isNextPageAvailable: Boolean) {
        rooms.clear()
        rooms.addAll(items)
        super.onRefreshed(items, isNextPageAvailable)
    }

    override fun onMeetingSetupClicked(position: Int) {
        // A position outside the list, e.g. 5 when only 3 rooms are held after a refresh, gives
        // null and the tap is ignored.
        val room = rooms.getOrNull(position) ?: return
        for (listener in listeners) {
            listener.onMeetingSetupClicked(room)
        }
    }

    override fun onMeetingScheduleClicked(position: Int) {
        val room = rooms.getOrNull(position) ?: return
        for (listener in listeners) {
            listener.onMeetingScheduleClicked(room)
        }
    }

    override fun onShareMeetingClicked(position: Int) {
        val room = rooms.getOrNull(position) ?: return
        for (listener in listeners) {
            listener.onShareMeetingClicked(room)
        }
    }
}
