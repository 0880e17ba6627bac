/*
 * Shows the details of one call log entry, chosen by id, in a fragment placed on the back stack.
 * onCreate reads the id from the arguments, builds the view model for that id and registers the
 * launcher used for external playback. The view collects the view model's UI state twice: while
 * started, to set the title and drive the external playback steps, and a second time to hand the
 * paged list to the adapter only when that list changes. Adapter callbacks pass clicks, play and
 * seek events to the view model, and every external playback step ends by reporting dismissal back
 * to it.
 */
package cz.dorvezo.softphone.history.calllog.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.gui.R
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallDetailsBinding
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogCallDetailsAdapter
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogCallDetailsViewModel
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RemoteCallLogCallDetailsFragment : Hilt_RemoteCallLogCallDetailsFragment(), RemoteCallLogCallDetailsAdapter.Callback {

    @Inject
    lateinit var themeRepository: ThemeRepository

    private lateinit var viewModel: CallLogCallDetailsViewModel
    private lateinit var viewBinding: ViewRemoteCallLogCallDetailsBinding

    /**
     * Built once with this fragment as its callback, so the same adapter is reattached each time a
     * new view is created.
     */
    private val callDetailsAdapter = RemoteCallLogCallDetailsAdapter(this)
    /**
     * The progress dialog shown while a recording downloads; null whenever no such dialog is open.
     */
    private var externalPlaybackDialog: DialogInterface? = null
    private lateinit var remotePlaybackLauncher: ActivityResultLauncher<Intent>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment is shown as a dialog, its window has no title bar.
        return super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // show() always sets the id; a fragment created without arguments fails here, while
        // arguments lacking the key give 0.
        val entryId = checkNotNull(arguments) { "Missing call log entry id" }
            .getLong(CALL_LOG_CALL_DETAILS_EXTRA)

        // The factory receives the entry id, so the view model belongs to this one entry and is
        // kept by viewModels across configuration changes.
        viewModel = viewModels<CallLogCallDetailsViewModel> {
            CallLogCallDetailsViewModel.CallLogCallDetailsViewModelFactory(entryId)
        }.value
        // Registered in onCreate, before the fragment starts; whatever result comes back,
        // dismissal runs so the playback state is cleared.
        remotePlaybackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onExternalPlaybackDismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ViewRemoteCallLogCallDetailsBinding.inflate(inflater).apply {
            callLogDetailsToolbar.run {
                // Both theme colors are collected side by side, as each collection never completes
                viewLifecycleOwner.lifecycleScope.launch {
                    launch {
                        // Repeats on the fragment's own lifecycle, not the view's, while the scope
                        // ends with the view.
                        this@RemoteCallLogCallDetailsFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                            themeRepository.getColor(Theme.Colors.ToolbarBackground).collect { setBackgroundColor(it) }
                        }
                    }
                    launch {
                        this@RemoteCallLogCallDetailsFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                            themeRepository.getColor(Theme.Colors.Toolbar).collect { setTitleTextColor(it) }
                        }
                    }
                }
            }
            callLogDetailsToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            callLogDetailsToolbar.navigationIcon?.setAutoMirrored(true)
            // Pops the back stack entry added by show(), removing this fragment.
            callLogDetailsToolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            callLogDetails.adapter = callDetailsAdapter
        }

        viewBinding = view

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection stops below STARTED and restarts on return, so the latest state is
                // applied again then.
                viewModel.uiState.collect(::updateView)
            }
        }

        // Not bound to STARTED, so paging data keeps reaching the adapter for as long as the view
        // exists; collectLatest cancels a pending submit when newer data arrives.
        owner.lifecycleScope.launch {
            viewModel.uiState
                .getCallDetails()
                .collectLatest {
                    callDetailsAdapter.submitData(it)
                }
        }

        return view.root
    }

    /**
     * Returns null when the state carries no external playback.
     */
    private fun updateView(uiState: CallLogCallDetailsViewModel.UiState): Unit? {
        viewBinding.callLogDetailsToolbar.title = uiState.callerTitle

        return uiState.externalPlayback?.run { showExternalPlayback(this) }
    }

    override fun onCallItemClick(entry: RemoteCallLogDetailItem.Call) {
        viewModel.onCallLogEntryClick(entry)
    }

    override fun onCallItemLongClick(entry: RemoteCallLogDetailItem.Call) {
        viewModel.onCallLogEntryLongClick(entry)
    }

    override fun onPlayButtonClicked() {
        viewModel.onPlayClicked()
    }

    override fun onPlaybackSeek(progress: Int) {
        viewModel.onPlaybackProgressSeek(progress)
    }

    override fun onLoadRetryClick() {
        callDetailsAdapter.refresh()
    }

    private fun showExternalPlayback(state: CallLogCallDetailsViewModel.ExternalAppPlaybackUiState) {
        when (state) {
            is CallLogCallDetailsViewModel.ExternalAppPlaybackUiState.Downloading -> {
                // Closes any earlier dialog and reports dismissal before the new dialog replaces
                // the reference.
                onExternalPlaybackDismiss()

                // Not cancelable, so the user can't close it while the download runs; a later
                // state closes it.
                externalPlaybackDialog = ViewUtil.createProgressDialog(
                    requireContext(),
                    getString(R.string.call_rec_start_loading),
                    null
                ).setCancelable(false).show()
            }
            is CallLogCallDetailsViewModel.ExternalAppPlaybackUiState.Playing -> {
                // The intent is handed off before the state is cleared; the launcher's result then
                // triggers dismissal again.
                remotePlaybackLauncher.launch(state.intent)
                onExternalPlaybackDismiss()
            }
            is CallLogCallDetailsViewModel.ExternalAppPlaybackUiState.Failed -> {
                ToastUtil.longToast(R.string.file_corrupted)
                onExternalPlaybackDismiss()
            }
            else -> { onExternalPlaybackDismiss() }
        }
    }

    /**
     * Shared by every playback outcome: closes the dialog, drops the reference and tells the view
     * model that the playback step has ended.
     */
    private fun onExternalPlaybackDismiss() {
        externalPlaybackDialog?.dismiss()
        externalPlaybackDialog = null
        viewModel.onExternalPlaybackDismiss()
    }

    private fun Flow<CallLogCallDetailsViewModel.UiState>.getCallDetails(): Flow<PagingData<RemoteCallLogDetailItem>> {
        // distinctUntilChanged keeps submitData from running again when only the title or playback
        // state changes.
        return map { it.callDetails }.distinctUntilChanged()
    }

    companion object {
        private const val CALL_LOG_CALL_DETAILS_EXTRA = "call_log_call_details_extra"

        /**
         * Adds the fragment to gui_container with a back stack entry, which the toolbar's back
         * button pops.
         */
        fun show(fragmentManager: FragmentManager, callLogEntryId: Long) {
            RemoteCallLogCallDetailsFragment().apply {
                arguments = Bundle().apply {
                    putLong(CALL_LOG_CALL_DETAILS_EXTRA, callLogEntryId)
                }
            }.run {
                fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.gui_container, this)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
}
