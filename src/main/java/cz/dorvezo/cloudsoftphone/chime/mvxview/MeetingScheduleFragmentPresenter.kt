package cz.dorvezo.cloudsoftphone.chime.mvxview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx

/**
 * Loads, page by page, the rooms a meeting can be scheduled in. The LiveData always holds every
 * room loaded so far.
 */
class MeetingScheduleFragmentPresenter : BaseObservablePresenterMvx<MeetingScheduleFragmentPresenter.Listener>() {

    private val rooms = mutableListOf<ChimeMeetingRoom>()
    private val roomsSelectionData = MutableLiveData<List<ChimeMeetingRoom>>()

    /** Token of the next page; empty once the last page has arrived. */
    private var nextPageToken = ""
    private var firstPageLoaded = false
    private var loading = false

    fun getRoomsSelectionData(): LiveData<List<ChimeMeetingRoom>> = roomsSelectionData

    /**
     * True until the first page has arrived, then while the service reports another page.
     */
    fun isRoomsSelectionDataAvailable(): Boolean = !firstPageLoaded || nextPageToken.isNotEmpty()

    /**
     * Asks for the next page of rooms; nothing happens while a page is pending or none is left.
     */
    fun fetchRoomsSelectionData() {
        if (loading || !isRoomsSelectionDataAvailable()) return
        loading = true
        ChimeMeetingHandler.getInstance().getMeetings(nextPageToken) { page, next, info ->
            loading = false
            if (info.success) {
                firstPageLoaded = true
                nextPageToken = next
                rooms.addAll(page)
                roomsSelectionData.postValue(rooms.toList())
            } else {
                for (listener in listeners) {
                    listener.onError(info.message)
                }
            }
        }
    }

    interface Listener {
        /** message is the service's message, empty when it gave none. */
        fun onError(message: String)
    }
}
