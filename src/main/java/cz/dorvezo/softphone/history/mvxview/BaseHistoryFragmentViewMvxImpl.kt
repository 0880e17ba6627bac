/*
 * Shared view layer for call-history screens. It takes an inflated FragmentHistoryBinding, puts
 * the HistoryAdapter that the subclass supplies into the paged history list, and shows either the
 * list or the empty placeholder depending on the adapter's count. Adapter callbacks (call, check,
 * info) and the reload button are passed on to every registered listener. Subclasses must call
 * initialize() before anything reads mHistoryAdapter, and refreshData() updates visibility, ends
 * paging and redraws rows after data changes.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.View
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.softphone.app.EditModeFragment
import cz.dorvezo.softphone.history.HistoryAdapter

abstract class BaseHistoryFragmentViewMvxImpl<ListenerType : BaseHistoryFragmentViewMvx.Listener>(
        viewBinding: ViewBinding,
        private val filterTextView: TextView?
) : BaseObservableViewMvx<ListenerType>(), BaseHistoryFragmentViewMvx, HistoryAdapter.Listener {

    /**
     * The cast throws ClassCastException for any other binding type, so callers must pass a
     * FragmentHistoryBinding.
     */
    protected val historyFragmentBinding = viewBinding as FragmentHistoryBinding

    /**
     * Assigned only in initialize(), so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mHistoryAdapter: HistoryAdapter

    /**
     * createAdapter() is called from here, so any subclass state it reads must already be set when
     * a subclass init calls this.
     */
    protected fun initialize() {
        setRootView(historyFragmentBinding.root)

        // Initialize HistoryListView
        historyFragmentBinding.historyList.setPagingCount(50)

        historyFragmentBinding.fabToStartHistory.setOnClickListener { _ ->
            listeners.forEach { it.onReloadHistoryClicked() }
        }

        mHistoryAdapter = createAdapter()

        historyFragmentBinding.historyList.adapter = mHistoryAdapter

        // With a count of 0 the empty placeholder is shown instead of the list.
        showHistory(mHistoryAdapter.count > 0)
    }

    /**
     * Visibility is recomputed from the current count first, then paging is ended, then rows are
     * redrawn.
     */
    override fun refreshData() {
        showHistory(mHistoryAdapter.count > 0)
        historyFragmentBinding.historyList.finishLoading()
        mHistoryAdapter.notifyDataSetChanged()
    }

    override fun getSelectedEventPositions(): List<Int> {
        // toList() returns a new list, so callers never hold the adapter's live selection.
        return mHistoryAdapter.selectedEvents.toList()
    }

    override fun smoothScrollToPosition(position: Int) {
        historyFragmentBinding.historyList.smoothScrollToPosition(position)
    }

    override fun updateFilterViewVisibility(visible: Boolean) {
        // With no filter view this does nothing.
        filterTextView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getHistoryAdapter(): EditModeFragment.EditModeAdapter {
        return mHistoryAdapter
    }

    override fun onInitiateCall(position: Int, das: DialActionSet) {
        listeners.forEach { it.onInitiateCall(position, das) }
    }

    override fun onCheckedChanged(checked: Boolean) {
        listeners.forEach { it.onCheckedChanged(checked) }
    }

    override fun onInfoClicked(position: Int) {
        listeners.forEach { it.onInfoClicked(position) }
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private fun showHistory(show: Boolean) {
        historyFragmentBinding.historyList.visibility = if (show) View.VISIBLE else View.GONE
        historyFragmentBinding.empty.visibility = if (show) View.GONE else View.VISIBLE
    }

    abstract fun createAdapter(): HistoryAdapter
}
