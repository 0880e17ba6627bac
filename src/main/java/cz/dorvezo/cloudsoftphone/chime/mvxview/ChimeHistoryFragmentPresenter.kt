package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx

/**
 * Pages through the user's meeting history. Loaded pages are kept here, so a recreated view can
 * show them again without a new request.
 */
class ChimeHistoryFragmentPresenter : BaseObservablePresenterMvx<ChimeHistoryFragmentPresenter.Listener>() {

    private val attempts = mutableListOf<ChimeMeetingAttempt>()

    /** Token of the next page; empty when no further page exists or none has been asked for yet. */
    private var nextPageToken = ""
    private var loaded = false
    private var loading = false

    val meetingAttempts: Collection<ChimeMeetingAttempt>
        get() = attempts

    val isNextPageAvailable: Boolean
        get() = nextPageToken.isNotEmpty()

    /**
     * Reports the pages already held, or asks for the first page when none has been loaded yet.
     */
    fun loadHistory() {
        if (loaded) {
            notifyResponse()
        } else {
            request("")
        }
    }

    /**
     * Drops the held pages and loads the first page again.
     */
    fun refreshHistory() {
        request("")
    }

    fun loadNextPage() {
        if (isNextPageAvailable) {
            request(nextPageToken)
        }
    }

    private fun request(pageToken: String) {
        if (loading) return
        loading = true
        ChimeMeetingHandler.getInstance().getMeetingHistory(pageToken) { page, next, info ->
            loading = false
            onPage(pageToken, page, next, info)
        }
    }

    private fun onPage(pageToken: String, page: Array<ChimeMeetingAttempt>, next: String, info: StatusInfo) {
        if (!info.success) {
            for (listener in listeners) {
                listener.onError(info.message)
            }
            return
        }
        // A request for the first page replaces what was held before.
        if (pageToken.isEmpty()) {
            attempts.clear()
        }
        attempts.addAll(page)
        nextPageToken = next
        loaded = true
        notifyResponse()
    }

    private fun notifyResponse() {
        val items = attempts.toList()
        for (listener in listeners) {
            listener.onGetHistoryResponse(items, isNextPageAvailable)
        }
    }

    interface Listener {
        fun onGetHistoryResponse(meetingAttempts: Collection<ChimeMeetingAttempt>, nextPageAvailable: Boolean)

        /** error is the service's message, empty when it gave none. */
        fun onError(error: String)
    }
}
