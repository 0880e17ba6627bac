/*
 * Displays a paged list of past meeting attempts by wiring an MVX view to a presenter. View events
 * such as swipe refresh and next-page requests go to the presenter, and its results or errors are
 * passed to the base fragment's onRefreshed and handleFailure. The presenter lives as long as the
 * fragment, while the view is rebuilt in each onCreateView.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.chime.mvxview.BaseMeetingsFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHistoryFragmentPresenter
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHistoryFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHistoryFragmentViewMvxImpl
import cz.dorvezo.gui.softphone.R

/**
 * Shows the meeting history of the user.
 */
class ChimeHistoryFragment : BaseMeetingsFragment<ChimeMeetingAttempt>(),
    ChimeHistoryFragmentViewMvx.Listener, ChimeHistoryFragmentPresenter.Listener {

    private lateinit var chimeHistoryFragmentViewMvx: ChimeHistoryFragmentViewMvx
    private val historyPresenter = ChimeHistoryFragmentPresenter()

    /**
     * Registered once per fragment instance, so re-creating the view never adds a duplicate
     * presenter listener.
     */
    init {
        historyPresenter.registerListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view starts from the presenter's current next-page flag, so a recreated view keeps
        // the pagination state of history already loaded.
        chimeHistoryFragmentViewMvx = ChimeHistoryFragmentViewMvxImpl(
            inflater, container, historyPresenter.isNextPageAvailable
        )
        setBaseView(chimeHistoryFragmentViewMvx)
        chimeHistoryFragmentViewMvx.registerListener(this)
        // Runs after setBaseView, so a response delivered through onRefreshed finds the base view
        // already in place.
        historyPresenter.loadHistory()
        return chimeHistoryFragmentViewMvx.rootView!!
    }

    override fun getItems(): List<ChimeMeetingAttempt> {
        // toList hands out a new list, so later changes inside the presenter do not alter what the
        // caller received.
        return historyPresenter.meetingAttempts.toList()
    }

    /*
    * ChimeHistoryFragmentViewMvx.Listener Implementation
    * */
    override fun onSwipeRefresh() {
        historyPresenter.refreshHistory()
    }

    override fun loadNextPage() {
        historyPresenter.loadNextPage()
    }

    override fun getErrorRes() = R.string.chime_meeting_cant_fetch_history

    /*
    * ChimeHistoryFragmentPresenter.Listener Implementation
    * */
    override fun onGetHistoryResponse(meetingAttempts: Collection<ChimeMeetingAttempt>, nextPageAvailable: Boolean) {
        onRefreshed(meetingAttempts, nextPageAvailable)
    }

    override fun onError(error: String) {
        handleFailure(error)
    }

}
