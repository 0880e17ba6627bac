/*
 * Broadsoft variant of the history view. It inflates its own FragmentHistoryBinding, runs the base
 * initialize(), forwards swipe-to-refresh to listeners and builds a filter popup from the
 * configured history sources. The filter label shows the title-cased filter name. Picking a menu
 * item updates the label and its content description and notifies listeners with the item id. The
 * loading state drives the refresh spinner and hides the list while loading. refreshData() stops
 * any running spinner before the base refresh.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.softphone.history.HistoryAdapter
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.data.BroadsoftHistoryFilter
import cz.dorvezo.softphone.history.model.CallLogModel
import cz.dorvezo.util.ViewUtil

class BroadsoftHistoryFragmentViewMvxImpl(
        private val inflater: LayoutInflater,
        container: ViewGroup?,
        filterTextView: TextView?,
        private val callLogModel: CallLogModel
) : BaseHistoryFragmentViewMvxImpl<BroadsoftHistoryFragmentViewMvx.Listener>(
        FragmentHistoryBinding.inflate(inflater, container, false), filterTextView), BroadsoftHistoryFragmentViewMvx {

    init {
        // Must come first: it sets the root view and creates mHistoryAdapter, which the click
        // handler below reads.
        initialize()

        // Initialize SwipeRefreshLayout
        historyFragmentBinding.swipeRefreshLayout.setOnRefreshListener {
            listeners.forEach { it.onSwipeRefresh() }
        }

        filterTextView?.run {
            // Only the first character is title-cased, so a value "abc" would show as "Abc".
            text = BroadsoftHistoryFilter.ALL.filter.replaceFirstChar { it.titlecase() }
            contentDescription = AndroidUtil.getResources().getString(
                    R.string.histroy_filter_tb,
                    text
            )
            setOnClickListener { v: View ->
                if (mHistoryAdapter.isEditMode) {
                    return@setOnClickListener
                }
                val menu = PopupMenu(this@BroadsoftHistoryFragmentViewMvxImpl.context, v)
                // The sources string is split on commas, and each entry's part after the first
                // colon names a filter. For example, "a:x,b:y" yields two lookups, "x" and "y". A
                // null string throws at !!, and an entry without a colon throws
                // IndexOutOfBoundsException at [1].
                for (historySource in HistoryUtil.getHistorySources()!!.split(",")) {
                    val source = BroadsoftHistoryFilter.from(historySource.split(":")[1])
                    // All four named filters add an identical item whose id comes from
                    // getId(source) and whose order is 0.
                    when (source) {
                        BroadsoftHistoryFilter.ALL -> {
                            menu.menu.add(
                                    0,
                                    BroadsoftHistoryFilter.getId(source),
                                    0,
                                    source.filter.replaceFirstChar { it.titlecase() }
                            )
                        }
                        BroadsoftHistoryFilter.PLACED -> {
                            menu.menu.add(
                                    0,
                                    BroadsoftHistoryFilter.getId(source),
                                    0,
                                    source.filter.replaceFirstChar { it.titlecase() }
                            )
                        }
                        BroadsoftHistoryFilter.RECEIVED -> {
                            menu.menu.add(
                                    0,
                                    BroadsoftHistoryFilter.getId(source),
                                    0,
                                    source.filter.replaceFirstChar { it.titlecase() }
                            )
                        }
                        BroadsoftHistoryFilter.MISSED -> {
                            menu.menu.add(
                                    0,
                                    BroadsoftHistoryFilter.getId(source),
                                    0,
                                    source.filter.replaceFirstChar { it.titlecase() }
                            )
                        }
                        // NONE adds no menu entry.
                        BroadsoftHistoryFilter.NONE -> {}
                    }
                }
                menu.setOnMenuItemClickListener { item: MenuItem ->
                    text = item.title
                    listeners.forEach { it.onFilterChanged(item.itemId) }
                    contentDescription = AndroidUtil.getResources().getString(
                            R.string.histroy_filter_tb,
                            text
                    )
                    true
                }
                // The font is applied to all items before the menu is shown.
                ViewUtil.API.applyFontToMenu(menu.menu, true)
                menu.show()
            }
        }
    }

    override fun refreshData() {
        // Stops the spinner left over from a swipe refresh before the base class updates
        // visibility and redraws.
        if (historyFragmentBinding.swipeRefreshLayout.isRefreshing) {
            historyFragmentBinding.swipeRefreshLayout.isRefreshing = false
        }
        super.refreshData()
    }

    override fun createAdapter(): HistoryAdapter {
        return HistoryAdapter(context, inflater, callLogModel, this, true, false)
    }

    override fun showLoadInProgress(inProgress: Boolean) {
        super.showLoadInProgress(inProgress)

        // INVISIBLE keeps the list's layout space. After loading the list is set VISIBLE even if
        // empty, until refreshData() reapplies the empty-state choice.
        historyFragmentBinding.swipeRefreshLayout.isRefreshing = inProgress
        historyFragmentBinding.historyList.visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
    }
}
