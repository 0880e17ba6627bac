/*
 * Shows the call history through a view and presenter pair that onCreateView builds and hands to
 * BaseHistoryFragment; the view reads the presenter's model, and user actions come back through
 * the Listener callbacks. A date-change receiver is registered from onCreate to onDestroy and
 * reports the event list as changed. Two menu items export the history as a shared CSV file or
 * clear it after confirmation. Each delete path first counts protected recordings and, if there
 * are any, asks whether to delete them too or only the unprotected events.
 */
package cz.dorvezo.softphone.history.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.android.routes.Details
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewMvxImpl
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewPresenter
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util
import cz.dorvezo.util.ViewUtil
import kotlinx.coroutines.launch

class HistoryFragment : BaseHistoryFragment(), HistoryFragmentViewMvx.Listener {

    // Refreshes the event list when the system date changes
    private val dateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The suppression covers only the deprecated onEventListChanged call below.
            @Suppress("DEPRECATION")
            onEventListChanged(false)
        }

    }

    private lateinit var historyFragmentViewMvx: HistoryFragmentViewMvx
    private lateinit var historyFragmentViewPresenter: HistoryFragmentViewPresenter

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // The receiver is registered here and unregistered in onDestroy, not in the view
        // callbacks, so it outlives view recreation. Both calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        ContextCompat.registerReceiver(
            requireContext(), dateChangeReceiver, IntentFilter(Intent.ACTION_DATE_CHANGED),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The presenter must exist before the view, because the view implementation takes the
        // presenter's model in its constructor.
        historyFragmentViewPresenter = HistoryFragmentViewPresenter(this)
        historyFragmentViewPresenter.registerListener(this)
        historyFragmentViewMvx =
            HistoryFragmentViewMvxImpl(inflater, container, homeActionBarAdapter.historyFilterTextView, historyFragmentViewPresenter.model)
        // Both objects go to the base class, and the fragment registers itself as listener on each
        // one.
        setBaseView(historyFragmentViewMvx)
        setBaseViewPresenter(historyFragmentViewPresenter)
        historyFragmentViewMvx.registerListener(this)
        return historyFragmentViewMvx.rootView
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Both items share one group and order 0, so they keep insertion order: export, then
        // clear.
        menu.add(MENU_GROUP_CLEAR, MENU_EXPORT_HISTORY, 0, getString(R.string.menu_export_history))
        menu.add(MENU_GROUP_CLEAR, MENU_CLEAR_HISTORY, 0, getString(R.string.menu_clear_history))

        super.onCreateMenu(menu, menuInflater)
    }

    /**
     * Returning true marks the item as handled. Any other id goes to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        when (id) {
            MENU_CLEAR_HISTORY -> {
                clearCallHistory()
                return true
            }
            MENU_EXPORT_HISTORY -> {
                exportCallHistory()
                return true
            }
            else -> {
                return super.onMenuItemSelected(menuItem)
            }
        }
    }

    override fun onDestroy() {
        requireContext().unregisterReceiver(dateChangeReceiver)
        super.onDestroy()
    }

    override fun onLoadStreams() {
        historyFragmentViewPresenter.loadStreams()
    }

    override fun onDeselected() {
        super.onDeselected()
        // Leaving the tab records how far the user has seen in the list.
        setStreamLastSeenTimestamp()
    }

    fun setStreamLastSeenTimestamp() {
        // This can run before onCreateView has set the lateinit view, which would throw when read.
        // The guard makes the call a no-op then.
        if (!this::historyFragmentViewMvx.isInitialized)
            return
        val firstVisibleItem = historyFragmentViewMvx.firstVisibleItem
        // The presenter gets the adapter item at the first visible position, that position, and
        // the number of visible rows.
        historyFragmentViewPresenter.setStreamLastSeenTimestamp(
            historyFragmentViewMvx.getAdapterItem(firstVisibleItem), firstVisibleItem, historyFragmentViewMvx.visibleItemCount
        )
    }

    override fun onInfoClicked(position: Int) {
        // A null group, as allowed by the nullable result, skips navigation. Otherwise the group's
        // event ids open the group details screen.
        val historyGroup = historyFragmentViewPresenter.getHistoryGroup(position)
        historyGroup?.map { event -> event.getEventId() }?.let { eventIds ->
            requireScreen().appNavigator.navigateTo {
                destination(Details.HistoryGroup(eventIds))
            }
        }
    }

    override fun createDeleteDialog(): AlertDialog.Builder {
        // Only call events among the selected groups are checked. For example, two protected
        // recordings pass quantity 2 to pick the plural form and fill its number.
        val selectedPositions = historyFragmentViewMvx.selectedEventPositions

        val callEvents = HistoryUtil.getCallEvents(historyFragmentViewPresenter.getSelectedGroups(selectedPositions))
        val protectedRecordingCount = HistoryUtil.getProtectedRecordingCount(callEvents)

        if (protectedRecordingCount > 0) {
            // With protected recordings the base builder gets three buttons: delete all selected,
            // delete only unprotected, or cancel. Without any, the base dialog is returned
            // unchanged.
            return super.createDeleteDialog()
                .setTitle(R.string.delete_calls_title)
                .setMessage(
                    AndroidUtil.getResources().getQuantityString(
                        R.plurals.delete_selected_items_with_recording_protected,
                        protectedRecordingCount, protectedRecordingCount
                    )
                )
                .setPositiveButton(R.string.delete_anyway_option) { dialog, _ ->
                    deleteSelectedItems()
                    // After either delete the selection is cleared and edit mode ends, so the
                    // removed positions are not reused.
                    adapter.getSelectedEvents().clear()
                    exitEditMode()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.delete_unprotected_option) { dialog, _ ->
                    historyFragmentViewPresenter.deleteUnprotectedSelectedItems(historyFragmentViewMvx.selectedEventPositions)
                    adapter.getSelectedEvents().clear()
                    exitEditMode()
                    dialog.dismiss()
                }
                .setNeutralButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
        } else {
            return super.createDeleteDialog()
        }
    }

    private fun exportCallHistory() {
        // The coroutine is tied to the fragment's lifecycle, so it is cancelled with it.
        lifecycleScope.launch {
            val presenter = historyFragmentViewPresenter
            val result = presenter.exportCallHistory()
            if (result.isSuccess) {
                // On success the returned URI is shared as a CSV file titled like the menu entry.
                Util.shareFile(
                    requireScreen(),
                    Util.ShareFileRequest.Builder()
                        .setTitle(getString(R.string.menu_export_history))
                        .setMimeType("text/csv")
                        .setUri(result.getOrThrow())
                        .build()
                )
            }
            // A Result is either success or failure, so exactly one of the share or the error
            // toast happens.
            if (result.exceptionOrNull() != null)
                ToastUtil.longToast(getString(R.string.export_history_failed))
        }
    }


    private fun clearCallHistory() {
        val dialog = AlertDialog.Builder(requireContext())
        // Unlike the selection delete, this counts protected recordings across the whole history.
        val protectedRecordingsInHistoryCount = HistoryUtil.getProtectedRecordingsInHistoryCount()

        if (protectedRecordingsInHistoryCount > 0) {
            dialog.setTitle(R.string.delete_calls_title)
            dialog.setMessage(
                AndroidUtil.getResources().getQuantityString(
                    R.plurals.delete_selected_items_with_recording_protected,
                    protectedRecordingsInHistoryCount, protectedRecordingsInHistoryCount
                )
            )
            // Each delete branch ends edit mode, dismisses the dialog and reloads all events so
            // the list shows the remaining entries.
            dialog.setPositiveButton(R.string.delete_anyway_option) { dialog, _ ->
                historyFragmentViewPresenter.deleteAllItems()
                exitEditMode()
                dialog.dismiss()
                historyFragmentViewPresenter.reloadAllEvents()
            }
            dialog.setNegativeButton(R.string.delete_unprotected_option) { dialog, _ ->
                historyFragmentViewPresenter.deleteAllUnprotectedItems()
                exitEditMode()
                dialog.dismiss()
                historyFragmentViewPresenter.reloadAllEvents()
            }
            dialog.setNeutralButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        } else {
            // With no protected recordings a plain OK/cancel confirmation is enough.
            dialog.setTitle(R.string.delete_call_history)
            dialog.setPositiveButton(android.R.string.ok) { dialog, _ ->
                historyFragmentViewPresenter.deleteAllItems()
                exitEditMode()
                dialog.dismiss()
                historyFragmentViewPresenter.reloadAllEvents()
            }
            dialog.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        val alertDialog = dialog.create()
        ViewUtil.setDialogShowListener(alertDialog)
        alertDialog.show()
    }

    companion object {
        private val LOG = Log(HistoryFragment::class.java)
        const val MENU_GROUP_CLEAR = 196608
        /**
         * Menu.FIRST is 1, so clear history is 2 and export history is 3.
         */
        const val MENU_CLEAR_HISTORY = Menu.FIRST + 1
        const val MENU_EXPORT_HISTORY = MENU_CLEAR_HISTORY + 1
    }
}
