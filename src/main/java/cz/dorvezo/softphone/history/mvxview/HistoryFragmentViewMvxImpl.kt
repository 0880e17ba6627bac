/*
 * Builds the call history screen on an inflated history layout and bridges user actions to
 * registered listeners. Construction runs the inherited setup, sets this view as the list's scroll
 * listener, turns off pull-to-refresh and, when a filter label is given, makes that label open a
 * filter menu. The menu's entries come from the configured history sources, and a choice updates
 * the label and passes the filter id to every listener. Scrolling up shows a jump-to-start button
 * and scrolling down hides it.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.history.HistoryAdapter
import cz.dorvezo.softphone.history.HistoryListView
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.data.EventHistoryFilter
import cz.dorvezo.softphone.history.model.CallLogModel
import cz.dorvezo.util.ViewUtil

class HistoryFragmentViewMvxImpl(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    filterTextView: TextView?,
    private val callLogModel: CallLogModel,
) : BaseHistoryFragmentViewMvxImpl<HistoryFragmentViewMvx.Listener>(
    FragmentHistoryBinding.inflate(inflater, container, false), filterTextView
), HistoryFragmentViewMvx, HistoryListView.HistoryViewListener {

    init {
        initialize()

        // Scroll direction events from the list arrive in onHistoryScrolling below.
        historyFragmentBinding.historyList.setHistoryViewListener(this)

        // disable SwipeRefreshLayout and its refresh indicator
        historyFragmentBinding.swipeRefreshLayout.isEnabled = false
        historyFragmentBinding.swipeRefreshLayout.isRefreshing = false

        if (filterTextView != null) {
            // The accessibility text embeds the current label text, and it is rebuilt after each
            // filter choice so it never describes a stale filter.
            filterTextView.contentDescription = AndroidUtil.getResources()
                .getString(R.string.histroy_filter_tb, filterTextView.text)
            filterTextView.setOnClickListener { view: View ->
                if (mHistoryAdapter.isEditMode) {
                    return@setOnClickListener
                }
                val menu = PopupMenu(context, view)
                // The sources string must be non-null and comma-separated, and each entry must
                // contain a colon; only the part after the first colon picks the filter, so an
                // entry "p:q" yields from("q").
                val historySources = HistoryUtil.getHistorySources()!!.split(",")
                for (source in historySources) {
                    val historyFilter = EventHistoryFilter.from(source.split(":")[1])
                    when (historyFilter) {
                        EventHistoryFilter.MISSED -> menu.menu.add(
                            Menu.NONE,
                            EventHistoryFilter.getId(historyFilter),
                            Menu.NONE,
                            R.string.missed_calls,
                        )

                        // The recorded filter is offered only while the recording-disabled
                        // preference is false; filters other than missed, recorded and all get no
                        // menu entry.
                        EventHistoryFilter.RECORDED -> if (!GuiSoftphonePreferences.instance().recordingDisabled.get()) {
                            menu.menu.add(
                                Menu.NONE,
                                EventHistoryFilter.getId(historyFilter),
                                Menu.NONE,
                                R.string.recorded_only,
                            )
                        }

                        EventHistoryFilter.ALL -> menu.menu.add(
                            Menu.NONE, EventHistoryFilter.getId(historyFilter), Menu.NONE, R.string.all_calls
                        )

                        else -> {
                            // Do nothing
                        }
                    }
                }
                // The item id came from EventHistoryFilter.getId, so listeners receive the
                // filter's id rather than its position in the menu. Returning true marks the click
                // as handled.
                menu.setOnMenuItemClickListener { item: MenuItem ->
                    filterTextView.text = item.title
                    for (listener in listeners) {
                        listener.onFilterChanged(item.itemId)
                    }
                    filterTextView.contentDescription = AndroidUtil.getResources()
                        .getString(R.string.histroy_filter_tb, filterTextView.text)
                    true
                }

                ViewUtil.API.applyFontToMenu(menu.menu, true)
                menu.show()
            }
        }
    }

    /**
     * Bounds are checked against the call log model's count, so with a count of 5 any position
     * outside 0 to 4 returns null instead of reaching the adapter.
     */
    override fun getAdapterItem(position: Int): Any? {
        return if (position < 0 || position >= callLogModel.count) {
            null
        } else {
            mHistoryAdapter.getItem(position)
        }
    }

    /**
     * The view does no loading itself; each listener decides what loading streams means.
     */
    override fun loadStreams() {
        for (listener in listeners) {
            listener.onLoadStreams()
        }
    }

    override fun getFirstVisibleItem(): Int {
        return historyFragmentBinding.historyList.firstVisibleItem
    }

    override fun getVisibleItemCount(): Int {
        return historyFragmentBinding.historyList.visibleItemCount
    }

    override fun createAdapter(): HistoryAdapter {
        // The adapter reads from the same call log model that getAdapterItem uses for its bounds
        // check.
        return HistoryAdapter(
            this.context, inflater, callLogModel, this, false, true
        )
    }

    override fun onHistoryScrolling(reverse: Boolean) {
        // A true reverse flag means the list is moving up. The isShown checks skip show or hide
        // calls when the button is already in that state.
        if (reverse) {
            //scroll up
            if (!historyFragmentBinding.fabToStartHistory.isShown) {
                historyFragmentBinding.fabToStartHistory.show()
            }
        } else {
            //scroll down
            if (historyFragmentBinding.fabToStartHistory.isShown) {
                historyFragmentBinding.fabToStartHistory.hide()
            }
        }
    }
}
