/*
 * Shows a paged, swipe-refreshable list of remote call-log entries for one filter taken from the
 * fragment arguments. onCreate builds the view model with that filter. onCreateView then wires the
 * list, the refresh gesture and two coroutines on the view lifecycle scope: one passes each UI
 * state to updateView, and the other submits paged data to the adapter. Adapter callbacks route
 * clicks and menu choices to the view model. Deletion is confirmed in a dialog first, and the info
 * option also opens a details screen. After each page update, the empty placeholder is shown or
 * hidden, with its text chosen by the filter.
 */
package cz.dorvezo.softphone.history.calllog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.app.Fragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogFilterBinding
import cz.dorvezo.softphone.history.calllog.data.CallLogFilter
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogAdapter
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogFilterViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RemoteCallLogFilterFragment : Fragment(), RemoteCallLogAdapter.Callback {

    companion object {
        /**
         * The argument to use when creating an instance of this class.
         */
        const val CALL_LOG_FILTER_EXTRA = "call_log_filter_extra"
    }

    /**
     * Assigned in onCreate, so it exists before onCreateView starts collecting its state.
     */
    private lateinit var viewModel: CallLogFilterViewModel

    /**
     * Built with this fragment as its callback, so item clicks, menu options and retry taps all
     * arrive at the overrides below.
     */
    private val callLogAdapter = RemoteCallLogAdapter(this)
    private lateinit var viewBinding: ViewRemoteCallLogFilterBinding
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The factory receives the filter from getFilter(), and reading value at once forces the
        // view model to be created or restored for this owner here.
        viewModel = viewModels<CallLogFilterViewModel> {
            CallLogFilterViewModel.CallLogFilterViewModelFactory(getFilter())
        }.value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        viewBinding = ViewRemoteCallLogFilterBinding.inflate(inflater).apply {
            callLogs.apply {
                adapter = callLogAdapter
                this.layoutManager = layoutManager
            }
            callLogsSwipeRefresh.setOnRefreshListener {
                viewModel.onCallLogsRefresh()
                // The spinner is cleared right after the refresh request rather than when loading
                // ends.
                callLogsSwipeRefresh.isRefreshing = false
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.apply {
            launch {
                // Collection stops below STARTED and restarts on return, so updateView runs only
                // while the fragment is started.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.uiState.collect { uiState ->
                        updateView(uiState)
                    }
                }
            }
            launch {
                // submitData suspends while a paging generation is active, so collectLatest
                // cancels it when newer paged data arrives.
                viewModel.uiState.map { it.callLogs }.collectLatest { pagedData ->
                    callLogAdapter.submitData(pagedData)
                }
            }
        }

        callLogAdapter.addOnPagesUpdatedListener {
            // The list counts as empty when nothing remains after dropping null placeholders and
            // any footer that is not loading. For example, a snapshot holding only an idle footer
            // shows the placeholder, while one with an active loading footer does not.
            showEmptyPlaceholder(callLogAdapter.snapshot().filterNot {
                it is RemoteCallLogItem.LoadingFooter && !it.isLoading
            }.filterNotNull().isEmpty())
        }

        // Keep the list scrolled to the top when new items arrive at its start
        callLogAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Only insertions at the very start trigger the scroll; items appended further
                // down leave the position alone.
                if (positionStart == 0) {
                    layoutManager.scrollToPosition(0)
                }
            }
        })

        return viewBinding.root
    }

    override fun onItemClick(entry: RemoteCallLogItem) {
        viewModel.onCallLogEntryClick(entry = entry)
    }

    override fun onItemLongClick(entry: RemoteCallLogItem) {
        viewModel.onCallLogEntryLongClick(entry = entry)
    }

    override fun onItemMenuOptionClick(
        entry: RemoteCallLogItem,
        option: RemoteCallLogItem.ItemMenu.Option,
    ) {
        when (option) {
            RemoteCallLogItem.ItemMenu.Option.Delete -> {
                // The view model hears about a deletion only if the user confirms; cancelling just
                // dismisses the dialog.
                showDeletionDialog {
                    viewModel.onCallLogEntryMenuOptionClick(
                        item = entry,
                        option = option
                    )
                }
            }

            // Info both opens the matching details screen and notifies the view model.
            RemoteCallLogItem.ItemMenu.Option.Info -> {
                showCallLogDetails(entry)
                viewModel.onCallLogEntryMenuOptionClick(
                    item = entry,
                    option = option
                )
            }

            else -> {
                viewModel.onCallLogEntryMenuOptionClick(
                    item = entry,
                    option = option
                )
            }
        }
    }

    override fun onLoadRetryClick() {
        // Retry reloads through the adapter itself, restarting paging rather than going through
        // the view model.
        callLogAdapter.refresh()
    }

    private fun getFilter(): CallLogFilter {
        // A missing argument bundle, a missing key or a value of another type all fall back to
        // Calls.
        return arguments?.getSerializable(CALL_LOG_FILTER_EXTRA) as? CallLogFilter
            ?: CallLogFilter.Calls
    }

    fun updateView(uiState: CallLogFilterViewModel.UiState) {
        val viewBinding = viewBinding
    }

    private fun showCallLogDetails(entry: RemoteCallLogItem) {
        // Call and Voicemail entries open different detail fragments by entry id on the screen's
        // fragment manager; any other item kind opens nothing.
        when (entry) {
            is RemoteCallLogItem.Call -> {
                RemoteCallLogCallDetailsFragment.show(
                    fragmentManager = requireScreen().supportFragmentManager,
                    callLogEntryId = entry.id
                )
            }

            is RemoteCallLogItem.Voicemail -> {
                RemoteCallLogVoiceMailDetailFragment.show(
                    fragmentManager = requireScreen().supportFragmentManager,
                    callLogEntryId = entry.id
                )
            }

            else -> Unit
        }
    }

    private fun showDeletionDialog(
        onConfirmed: () -> Unit = {},
    ) {
        // Both buttons dismiss the dialog, but only the positive one runs onConfirmed first.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.confirm_deletion)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this)
            .setPositiveButton(cz.dorvezo.gui.R.string.delete) { dialog, _ ->
                onConfirmed.invoke()
                dialog.dismiss()
            }
            .setNegativeButton(cz.dorvezo.gui.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showEmptyPlaceholder(isEmpty: Boolean) {
        val filter = getFilter()
        // The when has no else branch, so these cases cover every filter value; Calls and
        // MissedCalls share one message.
        val text = when (filter) {
            CallLogFilter.Calls, CallLogFilter.MissedCalls -> {
                getString(R.string.call_log_empty)
            }

            CallLogFilter.VoiceMails -> {
                getString(R.string.voicemails_empty)
            }
        }
        viewBinding.apply {
            callLogsEmptyPlaceholder.text = text
            // The text is set on every call, even when the placeholder stays hidden.
            callLogsEmptyPlaceholder.isVisible = isEmpty
        }
    }

}
