/*
 * Base for call-history screens that links a history view, a presenter, the action-bar search and
 * edit mode. Subclasses pass in the view through setBaseView and the presenter through
 * setBaseViewPresenter. Setting the presenter subscribes to its updates with viewLifecycleOwner,
 * so it must happen once the view exists, and it then applies any saved filter and query. Search
 * text goes from searchClient to the presenter as a query string, and presenter updates come back
 * as list refreshes and a loading indicator. Selecting the tab clears missed-call badges and
 * notifications, and deselecting it hides the filter view and stops recording playback.
 */
package cz.dorvezo.softphone.history.fragment

import android.os.Bundle
import android.view.View
import cz.dorvezo.android.data.screen.backgesture.getLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.libsoftphone.badge.BadgeChannel
import cz.dorvezo.libsoftphone.badge.BadgeService
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.app.EditModeFragment
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.mvxview.BaseHistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.BaseHistoryFragmentViewPresenter
import cz.dorvezo.softphone.util.RecordingPlayer
import cz.dorvezo.softphone.widget.HomeActionBarSearchClient
import cz.dorvezo.softphone.widget.search.SearchClient
import cz.dorvezo.softphone.widget.search.SearchClient.SearchState
import cz.dorvezo.softphone.widget.search.SearchSupport
import cz.dorvezo.startup.Embryo

/**
 * An abstract class Fragment for Call History data
 */
abstract class BaseHistoryFragment :
    EditModeFragment(),
    BaseHistoryFragmentViewMvx.Listener,
    BaseHistoryFragmentViewPresenter.Listener,
    SearchSupport {

    /**
     * Bundle keys under which the presenter's filter id and query string are saved with the home
     * fragment state.
     */
    companion object {
        private const val STATE_FILTER =
            "cz.dorvezo.softphone.history.fragment.BaseHistoryFragment.FILTER"
        private const val STATE_QUERY =
            "cz.dorvezo.softphone.history.fragment.BaseHistoryFragment.QUERY"
    }

    private lateinit var baseHistoryFragmentViewMvx: BaseHistoryFragmentViewMvx
    private lateinit var baseHistoryFragmentViewPresenter: BaseHistoryFragmentViewPresenter

    /**
     * Values read from saved state and held until a presenter is set; restoreHistoryStateIfNeeded
     * then consumes them once.
     */
    private var restoredFilter: Int? = null
    private var restoredQuery: String? = null

    private lateinit var searchClient: SearchClient

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // A missed call clears the badge and notifications only while this tab is selected; the
        // registration is disposed when the fragment is destroyed.
        disposeWhenDestroyed(Embryo.getService(SDKListenersService::class.java).register(
            Listeners.OnMissedCalls { if (isSelected) readMissedCalls() }
        ))

        searchClient = HomeActionBarSearchClient(this, getLifecycleAwareOnBackPressDispatcher())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery of search states when the view is
        // destroyed.
        searchClient.state.observe(viewLifecycleOwner, ::onSearchStateChanged)
    }

    fun setBaseView(baseViewMvx: BaseHistoryFragmentViewMvx) {
        this.baseHistoryFragmentViewMvx = baseViewMvx
    }

    fun setBaseViewPresenter(presenter: BaseHistoryFragmentViewPresenter) {
        // Both observers are attached before the presenter is stored and restored, so updates
        // caused by restoreState reach the view.
        presenter.eventsChangeUpdate.observe(viewLifecycleOwner, ::onEventListChanged)
        presenter.isLoadingInProgress.observe(viewLifecycleOwner, ::onLoadInProgress)
        baseHistoryFragmentViewPresenter = presenter

        restoreHistoryStateIfNeeded()
    }

    override fun getSearchClient() = searchClient

    override fun onSaveHomeFragmentState(outState: Bundle) {
        super.onSaveHomeFragmentState(outState)
        // State saved before a presenter is set writes neither key.
        if (::baseHistoryFragmentViewPresenter.isInitialized) {
            outState.putInt(STATE_FILTER, baseHistoryFragmentViewPresenter.getFilterId())
            outState.putString(STATE_QUERY, baseHistoryFragmentViewPresenter.getQueryString())
        }
    }

    override fun onRestoreHomeFragmentState(savedState: Bundle) {
        super.onRestoreHomeFragmentState(savedState)
        // Bundle.getInt returns 0 for a missing key, so restoredFilter is never null after this
        // runs; a missing query stays null and later becomes "".
        restoredFilter = savedState.getInt(STATE_FILTER)
        restoredQuery = savedState.getString(STATE_QUERY)
    }

    override fun onCheckedChanged(checked: Boolean) {
        onCheckedChangedListener.onGroupCheckedChanged(checked)
    }

    override fun onInitiateCall(position: Int, das: DialActionSet) {
        // Positions without a stream party start no call.
        val streamParty = baseHistoryFragmentViewPresenter.model.getStreamParty(position) ?: return
        val account = baseHistoryFragmentViewPresenter.model.getLastDialAccount(position)
        HistoryUtil.performCallAction(streamParty, account, das)
    }

    override fun onSelected() {
        super.onSelected()
        // Selection can change before a subclass has supplied the view, so the filter view is only
        // touched once it exists.
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.updateFilterViewVisibility(true)
        }
        readMissedCalls()
    }

    override fun onDeselected() {
        super.onDeselected()
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.updateFilterViewVisibility(false)
        }
        Embryo.getService(RecordingPlayer::class.java).stopRecording()
    }

    override fun onReloadHistoryClicked() {
        baseHistoryFragmentViewPresenter.reloadAllEvents()
    }

    override fun onFilterChanged(filter: Int) {
        baseHistoryFragmentViewPresenter.onFilterChanged(filter)
    }

    protected fun onLoadInProgress(inProgress: Boolean) {
        baseHistoryFragmentViewMvx.showLoadInProgress(inProgress)
    }

    protected fun onEventListChanged(fullReload: Boolean) {
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.refreshData()
            // A full reload scrolls back to the top, while partial updates keep the scroll
            // position.
            if (fullReload) {
                baseHistoryFragmentViewMvx.smoothScrollToPosition(0)
            }
        }
    }

    private fun readMissedCalls() {
        Embryo.getService(BadgeService::class.java).clearCount(BadgeChannel.Calls().address)
        Embryo.getService(GuiCallHandler::class.java).cancelMissedCallNotifications()
    }

    private fun onSearchStateChanged(state: SearchState) {
        // Any state other than a text search maps to an empty query, so leaving search removes the
        // query filter.
        val query = (state as? SearchState.TextSearch)?.query ?: ""
        // The selection is cleared because the list positions it refers to change with the new
        // query.
        adapter.selectedEvents.clear()
        baseHistoryFragmentViewPresenter.updateQueryString(query)
    }

    override fun getEditModeType() = 3

    override fun deleteSelectedItems() {
        // Positions come from the view's selection and the presenter does the deletion.
        val selectedItems = baseHistoryFragmentViewMvx.selectedEventPositions
        baseHistoryFragmentViewPresenter.deleteSelectedItems(selectedItems)
    }

    override fun getAdapter() = baseHistoryFragmentViewMvx.historyAdapter

    override fun getImeBehavior() = InsetsBehavior.SquishContent

    override fun getEventForId(position: Int): RemoteUser? {
        return baseHistoryFragmentViewPresenter.model.getRemoteUserAtPosition(position)
    }

    override fun onInfoClicked(position: Int) {
    }

    private fun restoreHistoryStateIfNeeded() {
        // Runs only after a state restore; for example, a saved filter 2 with query "bob" restores
        // both in the presenter and puts "bob" back into the search bar.
        restoredFilter?.let { filter ->
            val query = restoredQuery ?: ""
            // Both fields are cleared before use, so a later presenter set does not apply the same
            // state again.
            restoredFilter = null
            restoredQuery = null
            baseHistoryFragmentViewPresenter.restoreState(filter, query)
            if (query.isNotEmpty()) {
                searchClient.onTextQuery(query)
            }
        }
    }
}
