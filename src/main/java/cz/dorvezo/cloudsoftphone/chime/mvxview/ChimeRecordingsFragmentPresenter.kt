package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx

/**
 * Pages through the user's meeting recordings. Loaded pages are kept here, so a recreated view can
 * show them again without a new request.
 */
class ChimeRecordingsFragmentPresenter : BaseObservablePresenterMvx<ChimeRecordingsFragmentPresenter.Listener>() {

    private val recordings = mutableListOf<ChimeRecording>()

    /** Token of the next page; empty when no further page exists or none has been asked for yet. */
    private var nextPageToken = ""
    private var loaded = false
    private var loading = false

    fun getRecordings(): Collection<ChimeRecording> = recordings

    fun isNextPageAvailable(): Boolean = nextPageToken.isNotEmpty()

    /**
     * Reports the pages already held, or asks for the first page when none has been loaded yet.
     */
    fun loadRecordings() {
        if (loaded) {
            notifyResponse()
        } else {
            request("")
        }
    }

    /**
     * Drops the held pages and loads the first page again.
     */
    fun refreshRecordings() {
        request("")
    }

    fun loadNextPage() {
        if (isNextPageAvailable()) {
            request(nextPageToken)
        }
    }

    private fun request(pageToken: String) {
        if (loading) return
        loading = true
        ChimeMeetingHandler.getInstance().getRecordings(pageToken) { page, next, info ->
            loading = false
            onPage(pageToken, page, next, info)
        }
    }

    private fun onPage(pageToken: String, page: Array<ChimeRecording>, next: String, info: StatusInfo) {
        if (!info.success) {
            for (listener in listeners) {
                listener.onError(info.message)
            }
            return
        }
        // A request for the first page replaces what was held before.
        if (pageToken.isEmpty()) {
            recordings.clear()
        }
        recordings.addAll(page)
        nextPageToken = next
        loaded = true
        notifyResponse()
    }

    private fun notifyResponse() {
        val items = recordings.toList()
        for (listener in listeners) {
            listener.onGetRecordingsResponse(items, isNextPageAvailable())
        }
    }

    interface Listener {
        fun onGetRecordingsResponse(recordings: Collection<ChimeRecording>, nextPageAvailable: Boolean)

        /** error is the service's message, empty when it gave none. */
        fun onError(error: String)
    }
}
