/*
 * Shows the details of one call log entry's voicemail as a screen pushed onto a fragment
 * container. The companion show method stores the entry id in the arguments, and onCreate reads it
 * back to build a view model scoped to this fragment. onCreateView then wires the toolbar and the
 * list to flows. The view model's UI state drives both the toolbar title and, through a
 * deduplicated projection, the adapter's items. Adapter callbacks for play, seek and transcription
 * go straight to the view model, so the view model must exist before any item is shown.
 */
package cz.dorvezo.softphone.history.calllog.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.gui.R
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallDetailsBinding
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogVoiceMailDetailsAdapter
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogVoiceMailDetailsViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RemoteCallLogVoiceMailDetailFragment : Hilt_RemoteCallLogVoiceMailDetailFragment(), RemoteCallLogVoiceMailDetailsAdapter.Callback {

    companion object {
        private const val CALL_LOG_VOICEMAIL_DETAILS_EXTRA = "call_log_voicemail_details_extra"

        /**
         * Adds the fragment on top of R.id.gui_container and records it on the back stack, so the
         * toolbar's back arrow pops it again.
         */
        fun show(fragmentManager: FragmentManager, callLogEntryId: Long) {
            val fragment = RemoteCallLogVoiceMailDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong(CALL_LOG_VOICEMAIL_DETAILS_EXTRA, callLogEntryId)
                }
            }
            fragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.gui_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    @Inject
    lateinit var themeRepository: ThemeRepository

    private lateinit var viewBinding: ViewRemoteCallLogCallDetailsBinding
    internal lateinit var viewModel: CallLogVoiceMailDetailsViewModel
    /**
     * Created with the fragment itself as its callback and kept for the fragment's whole life,
     * outliving each view; onCreateView attaches it to the list.
     */
    internal val voiceMailDetailsAdapter = RemoteCallLogVoiceMailDetailsAdapter(this)

    /**
     * Drops the title bar from the window that the base class builds when the fragment is shown as
     * a dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Arguments must exist, or an IllegalStateException is thrown; a Bundle without the key
        // still yields 0 as the id.
        val callLogEntryId = checkNotNull(arguments) { "Missing call log entry id" }.getLong(CALL_LOG_VOICEMAIL_DETAILS_EXTRA)
        // Reads the lazy value at once. The factory only runs when the store holds no model yet,
        // so the id from the first creation is the one kept.
        viewModel = createViewModelLazy(
            CallLogVoiceMailDetailsViewModel::class, { viewModelStore },
            { defaultViewModelCreationExtras }) {
            CallLogVoiceMailDetailsViewModel.CallLogVoiceMailDetailsViewModelFactory(callLogEntryId)
        }.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ViewRemoteCallLogCallDetailsBinding.inflate(inflater).apply {
            callLogDetailsToolbar.apply {
                // Colours come from the toolbar's own theme repository
                viewLifecycleOwner.lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        themeRepository.getColor(Theme.Colors.ToolbarBackground).collect { backgroundColor ->
                            setBackgroundColor(backgroundColor)
                        }
                    }
                }

                viewLifecycleOwner.lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        themeRepository.getColor(Theme.Colors.Toolbar).collect { toolbarColor ->
                            setTitleTextColor(toolbarColor)
                        }
                    }
                }

                setNavigationIcon(R.drawable.ic_arrow_back_24dp)

                // Lets the back arrow flip in right-to-left layouts.
                navigationIcon?.isAutoMirrored = true

                setNavigationOnClickListener {
                    parentFragmentManager.popBackStack()
                }
            }
            callLogDetails.apply {
                adapter = voiceMailDetailsAdapter
            }
        }

        val owner = viewLifecycleOwner
        // Title updates pause while the view is below STARTED.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(::updateView)
            }
        }

        // Unlike the title, the list is collected for the whole view lifecycle. collectLatest
        // cancels a submission still in progress when a newer list arrives.
        owner.lifecycleScope.launch {
            viewModel.uiState
                .getVoiceMailDetails()
                .collectLatest(voiceMailDetailsAdapter::submitData)
        }

        return viewBinding.root
    }

    /**
     * Only the toolbar title is taken from the state here; the list arrives through the separate
     * flow.
     */
    internal fun updateView(uiState: CallLogVoiceMailDetailsViewModel.UiState) {
        viewBinding.apply {
            callLogDetailsToolbar.title = uiState.callerTitle
        }
    }

    override fun onPlayButtonClicked() {
        viewModel.onPlayClicked()
    }

    override fun onPlaybackSeek(progress: Int) {
        viewModel.onPlaybackProgressSeek(progress)
    }

    override fun onTranscriptionClicked() {
        viewModel.onTranscriptClicked()
    }

    /**
     * Emits only when the list differs by equality from the previous one, so state changes that
     * touch other fields, such as the title, do not resend the same list to the adapter.
     */
    private fun Flow<CallLogVoiceMailDetailsViewModel.UiState>.getVoiceMailDetails(): Flow<List<RemoteCallLogDetailItem>> =
        map { uiState -> uiState.voiceMailDetails }.distinctUntilChanged()
}
