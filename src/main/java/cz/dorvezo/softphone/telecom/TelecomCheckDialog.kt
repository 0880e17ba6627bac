/*
 * Shows a dialog that cannot be cancelled, runs the telecom check through TelecomCheckViewModel
 * and reports the outcome to the caller as fragment results. show() registers one listener for the
 * completion key and one for the close key, both owned by the dialog, and then adds the dialog if
 * it is not already added. While the view is at least STARTED, the dialog collects uiState and
 * redraws itself. Success and failure states post a result and dismiss the dialog, and Close in
 * the pending state posts the close result.
 */
package cz.dorvezo.softphone.telecom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ViewTelecomCheckDialogBinding
import kotlinx.coroutines.launch

/**
 * DialogFragment for the telecom check.
 * Results are delivered to the caller through fragment result listeners.
 */
class TelecomCheckDialog : DialogFragment() {

    companion object {
        const val TAG = "TelecomCheckDialog"
        const val RESULT_KEY = "telecom_check_result"
        const val RESULT_SUCCESS_KEY = "success"
        const val CLOSE_RESULT_KEY = "telecom_check_close"

        /**
         * Show the dialog, reusing an already added instance if there is one.
         * onComplete(success) = true if the check succeeded, false otherwise.
         * onClose = user closed the dialog before completion.
         */
        fun show(
            fragmentManager: FragmentManager,
            onComplete: (Boolean) -> Unit,
            onClose: () -> Unit
        ) {
            // Looking up by TAG means an instance that is already added, for example one restored
            // by the FragmentManager, gets the new callbacks instead of a second dialog being
            // created.
            val existing = fragmentManager.findFragmentByTag(TAG) as? TelecomCheckDialog
            val dialog = existing ?: TelecomCheckDialog()
            // The dialog is the lifecycle owner, so the listener is removed when the dialog is
            // destroyed. Registering again for the same key replaces the earlier listener.
            fragmentManager.setFragmentResultListener(RESULT_KEY, dialog) { _, bundle ->
                val success = bundle.getBoolean(RESULT_SUCCESS_KEY, false)
                onComplete(success)
            }
            fragmentManager.setFragmentResultListener(CLOSE_RESULT_KEY, dialog) { _, _ ->
                onClose()
            }

            // This guard keeps a reused instance from being shown a second time.
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, TAG)
            }
        }
    }

    /**
     * The view model is scoped to this fragment, so the check state outlives view recreation.
     */
    internal val viewModel: TelecomCheckViewModel by viewModels()
    private lateinit var viewBinding: ViewTelecomCheckDialogBinding

    init {
        // Because the back press and outside touches are ignored, the dialog ends only through its
        // buttons or a terminal check state.
        setCancelable(false) // Not dismissible by back press or outside touch
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ViewTelecomCheckDialogBinding.inflate(inflater)
        val view = viewBinding
        
        view.telecomCheckTitle.setText(R.string.telecom_check_wizard_title)
        
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the view is started again. The
            // launch is tied to the view lifecycle, so it ends when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    updateView(uiState)
                }
            }
        }
        
        return view.root
    }

    private fun updateView(uiState: TelecomCheckViewModel.UiState) {
        val vb = viewBinding
        // Each state rewrites the visibility, text and click listener of every view it uses, so no
        // setting carries over from the previous state.
        when (uiState.dialogState) {
            is TelecomCheckViewModel.DialogUiState.Pending -> {
                vb.telecomCheckProgress.visibility = View.GONE
                vb.telecomCheckIcon.visibility = View.GONE
                vb.telecomCheckMessage.setText(R.string.telecom_check_pending_description)
                
                vb.telecomCheckPositiveButton.visibility = View.VISIBLE
                vb.telecomCheckPositiveButton.setText(cz.dorvezo.gui.R.string.retry)
                vb.telecomCheckPositiveButton.setOnClickListener {
                    // Retry is offered only in the pending state, and its button is hidden while a
                    // check runs.
                    viewModel.startCheck()
                }
                
                vb.telecomCheckNegativeButton.visibility = View.VISIBLE
                vb.telecomCheckNegativeButton.setText(cz.dorvezo.gui.R.string.close)
                vb.telecomCheckNegativeButton.setOnClickListener {
                    // Close without a result
                    parentFragmentManager.setFragmentResult(CLOSE_RESULT_KEY, Bundle())
                    dismiss()
                }
            }
            is TelecomCheckViewModel.DialogUiState.CheckInProgress -> {
                vb.telecomCheckProgress.visibility = View.VISIBLE
                vb.telecomCheckIcon.visibility = View.GONE
                vb.telecomCheckMessage.setText(R.string.telecom_check_in_progress)
                
                vb.telecomCheckPositiveButton.visibility = View.GONE
                
                vb.telecomCheckNegativeButton.visibility = View.VISIBLE
                vb.telecomCheckNegativeButton.setText(cz.dorvezo.gui.R.string.cancel)
                vb.telecomCheckNegativeButton.setOnClickListener {
                    // Cancel only notifies the view model; the dialog stays open until a new state
                    // arrives.
                    viewModel.onCancel()
                }
            }
            is TelecomCheckViewModel.DialogUiState.CheckSuccess -> {
                // Notify parent and dismiss.
                parentFragmentManager.setFragmentResult(
                    RESULT_KEY,
                    bundleOf(RESULT_SUCCESS_KEY to true)
                )
                // The result is set before dismiss() so the caller's listener receives it.
                dismiss()
            }
            is TelecomCheckViewModel.DialogUiState.CheckFailed -> {
                // Notify parent and dismiss.
                parentFragmentManager.setFragmentResult(
                    RESULT_KEY,
                    bundleOf(RESULT_SUCCESS_KEY to false)
                )
                // A failed check also closes the dialog, and the caller gets false through
                // onComplete.
                dismiss()
            }
        }
    }
}
