/*
 * Keeps the room list on the fragment, so it outlives each view, and feeds it to the base class's
 * onRefreshed whenever it changes. Requests go out one at a time through the loading flag, and
 * their results are handled on the main handler. A reply with an empty token clears the list
 * before the page is added, while later pages are appended. The public add, update and delete
 * methods change the same list and redraw only while a view exists.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingsFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingsFragmentViewMvxImpl
import cz.dorvezo.gui.softphone.R

/**
 * The meetings tab: the user's meeting rooms, loaded page by page. Rooms created, changed or deleted
 * elsewhere are put into the list through [addMeeting], [updateMeeting] and [deleteMeeting].
 */
class ChimeMeetingsFragment : BaseMeetingsFragment<ChimeMeetingRoom>(), ChimeMeetingsFragmentViewMvx.Listener {

    private var viewMvx: ChimeMeetingsFragmentViewMvx? = null
    private val rooms = mutableListOf<ChimeMeetingRoom>()

    /** Token of the next page; empty when the last page has arrived. */
    private var nextPageToken = ""
    /**
     * False until the first page arrives successfully; together with nextPageToken it decides
     * whether more pages are offered.
     */
    private var loaded = false
    private var loading = false

    /**
     * Before the first load this is true whatever the token holds. Once loaded, it is true only
     * while the token is non-empty, for example loaded with token "" gives false.
     */
    private val isNextPageAvailable: Boolean
        get() = !loaded || nextPageToken.isNotEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ChimeMeetingsFragmentViewMvxImpl(inflater, container, isNextPageAvailable)
        viewMvx = view
        setBaseView(view)
        view.registerListener(this)
        // A recreated view gets the rooms already held instead of starting a new request.
        if (loaded) {
            onRefreshed(rooms.toList(), isNextPageAvailable)
        } else {
            request("")
        }
        return view.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMvx?.unregisterListener(this)
        viewMvx = null
    }

    /**
     * Returns a copy, so callers cannot change the held list.
     */
    override fun getItems(): List<ChimeMeetingRoom> = rooms.toList()

    override fun loadNextPage() {
        if (isNextPageAvailable) {
            request(nextPageToken)
        }
    }

    override fun getErrorRes(): Int = R.string.chime_meeting_cant_fetch_meetings

    override fun onSwipeRefresh() {
        request("")
    }

    private fun request(pageToken: String) {
        // A call made while a request runs is dropped, not queued; a swipe refresh during a
        // next-page load does nothing.
        if (loading) return
        loading = true
        ChimeMeetingHandler.getInstance().getMeetings(pageToken) { page, next, info ->
            AndroidUtil.handler.post {
                loading = false
                if (!info.success) {
                    // A failure leaves the rooms and the token as they were.
                    if (viewMvx != null) handleFailure(info.message)
                    return@post
                }
                // The first page replaces what was held before.
                if (pageToken.isEmpty()) {
                    rooms.clear()
                }
                // Rooms whose id is already held are skipped, so an overlapping page or a room
                // added through addMeeting does not appear twice.
                rooms.addAll(page.filter { room -> rooms.none { it.id == room.id } })
                nextPageToken = next
                loaded = true
                showRooms()
            }
        }
    }

    private fun showRooms() {
        if (viewMvx != null) {
            onRefreshed(rooms.toList(), isNextPageAvailable)
        }
    }

    /**
     * A new room goes to the end of the list; an id already held is ignored.
     */
    fun addMeeting(room: ChimeMeetingRoom) {
        if (rooms.none { it.id == room.id }) {
            rooms.add(room)
            showRooms()
        }
    }

    fun updateMeeting(room: ChimeMeetingRoom) {
        // A room that is not in the loaded pages is ignored.
        val index = rooms.indexOfFirst { it.id == room.id }
        if (index >= 0) {
            rooms[index] = room
            showRooms()
        }
    }

    fun deleteMeeting(meetingId: Long) {
        if (rooms.removeAll { it.id == meetingId }) {
            showRooms()
        }
    }

    override fun onMeetingSetupClicked(room: ChimeMeetingRoom) {
        getParentInterface()?.onMeetingSetup(room)
    }

    override fun onMeetingScheduleClicked(room: ChimeMeetingRoom) {
        getParentInterface()?.onMeetingSchedule(room)
    }

    override fun onShareMeetingClicked(room: ChimeMeetingRoom) {
        getParentInterface()?.onShareMeetingClicked(room)
    }
}
