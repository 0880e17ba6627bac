/*
 * Shows a non-cancelable dialog that mirrors the age verification UI state. Once the view is
 * created, the dialog collects `uiState` from the view model while the fragment is at least
 * STARTED, and each emission goes through `updateView`. `updateView` either dismisses the dialog
 * or fills the title, message, icon, progress bar and up to three buttons, then launches any
 * referenced activity. Button actions receive the current screen from `requireScreen()`, so the
 * view model's callbacks decide what happens next. `show` uses a fixed tag so that only one
 * instance is added to a fragment manager.
 */
package cz.dorvezo.agesignals.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.dorvezo.android.data.screen.AbstractScreen.Companion.requireScreen
import cz.dorvezo.android.data.screen.AbstractScreen.Companion.screenViewModels
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.ViewAgeverificationDialogBinding
import kotlinx.coroutines.launch

/**
 * Presents a non-cancelable dialog showing the progress and the outcome of an age verification,
 * driven by the UI state of [AgeVerificationViewModel].
 */
class AgeVerificationDialog : DialogFragment() {
    /**
     * The view model is resolved through `screenViewModels`, with creation extras built by passing
     * the fragment's default extras through `withDefaultCreationCallback`.
     */
    private val viewModel: AgeVerificationViewModel by screenViewModels<AgeVerificationViewModel>(extrasProducer = {
        AgeVerificationViewModel.withDefaultCreationCallback(this.defaultViewModelCreationExtras)
    })
    private lateinit var viewBinding: ViewAgeverificationDialogBinding
    /**
     * Created in `onCreate` and used in `updateView` to start the activity described by
     * `uiState.reference`.
     */
    private lateinit var referenceLauncher: ActivityResultLauncher<Intent>

    init {
        // The back button and touches outside the dialog cannot dismiss it, so it closes only
        // through `dismiss()` in `updateView`.
        this.isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here, before the dialog window is created, or it has no effect.
        setStyle(STYLE_NORMAL, R.style.Theme_AgeVerificationDialog)

        // The launcher is registered in `onCreate` because the Activity Result API requires
        // registration before the fragment is STARTED.
        this.referenceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The activity result is not used here
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.viewBinding = ViewAgeverificationDialogBinding.inflate(inflater, container, false)

        // The coroutine is cancelled with the view lifecycle, and `repeatOnLifecycle` restarts the
        // collection each time the fragment returns to STARTED.
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@AgeVerificationDialog.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                this@AgeVerificationDialog.viewModel.uiState.collect(::updateView)
            }
        }

        return this.viewBinding.root
    }

    /**
     * Returns null when the state carries no reference, and otherwise whatever
     * `reference.onResult()` returns.
     */
    private fun updateView(uiState: AgeVerificationViewModel.UiState): Unit? {
        when (val subState = uiState.dialogState) {
            // A null dialog state and a success state both close the dialog.
            null -> dismiss()

            is AgeVerificationViewModel.DialogUiState.VerificationInProgress -> {
                this.viewBinding.ageVerificationTitle.setText(subState.title)
                // The message is an optional string resource, and null clears the text to an empty
                // string.
                this.viewBinding.ageVerificationMessage.text = subState.message?.let { getString(it) } ?: ""
                this.viewBinding.ageVerificationIcon.setImageResource(subState.icon)
                this.viewBinding.ageVerificationRawData.visibility = View.GONE

                this.viewBinding.linearProgressIndicator.visibility = View.VISIBLE
                this.viewBinding.ageVerificationPositiveButton.visibility = View.GONE
                this.viewBinding.ageVerificationNeutralButton.visibility = View.GONE
                // While verification runs, the negative button only appears when a cancel action
                // is given.
                this.viewBinding.ageVerificationNegativeButton.visibility = when (subState.onCancel != null) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                if (subState.onCancel != null) {
                    val (title, action) = subState.onCancel

                    this.viewBinding.ageVerificationNegativeButton.setText(title)
                    this.viewBinding.ageVerificationNegativeButton.setOnClickListener {
                        // The screen is looked up at click time rather than when the listener is
                        // set.
                        action(this.requireScreen())
                    }
                }
            }

            is AgeVerificationViewModel.DialogUiState.VerificationFailure -> {
                this.viewBinding.ageVerificationTitle.setText(subState.title)
                this.viewBinding.ageVerificationMessage.setText(subState.errorMessage)
                this.viewBinding.ageVerificationIcon.setImageResource(subState.icon)
                // Raw data is only shown when it has visible text, so null, "" or "  " all hide
                // the view.
                this.viewBinding.ageVerificationRawData.apply {
                    text = subState.rawData
                    visibility = when (subState.rawData.isNullOrBlank()) {
                        true -> View.GONE
                        false -> View.VISIBLE
                    }
                }

                this.viewBinding.linearProgressIndicator.visibility = View.GONE
                // Each of the three buttons is shown and wired only when its title and action pair
                // is non-null.
                this.viewBinding.ageVerificationPositiveButton.visibility = when (subState.positive != null) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                if (subState.positive != null) {
                    val (title, action) = subState.positive

                    this.viewBinding.ageVerificationPositiveButton.setText(title)
                    this.viewBinding.ageVerificationPositiveButton.setOnClickListener {
                        action(this.requireScreen())
                    }
                }
                this.viewBinding.ageVerificationNeutralButton.visibility = when (subState.neutral != null) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                if (subState.neutral != null) {
                    val (title, action) = subState.neutral

                    this.viewBinding.ageVerificationNeutralButton.setText(title)
                    this.viewBinding.ageVerificationNeutralButton.setOnClickListener {
                        action(this.requireScreen())
                    }
                }
                this.viewBinding.ageVerificationNegativeButton.visibility = when (subState.negative != null) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                if (subState.negative != null) {
                    val (title, action) = subState.negative

                    this.viewBinding.ageVerificationNegativeButton.setText(title)
                    this.viewBinding.ageVerificationNegativeButton.setOnClickListener {
                        action(this.requireScreen())
                    }
                }
            }

            is AgeVerificationViewModel.DialogUiState.VerificationSuccess -> {
                dismiss()
            }
        }

        // The reference is handled after the dialog state on every emission that carries one,
        // including success and null states. `onResult()` runs right after the launch, not when
        // the activity returns, because the launcher's result callback is empty.
        return uiState.reference?.let { reference ->
            this.referenceLauncher.launch(reference.intentFactory(this.requireContext()))
            reference.onResult()
        }
    }

    companion object {
        /**
         * The same tag is used to add the dialog and to detect an existing instance.
         */
        const val TAG: String = "AgeVerificationScreen"

        /**
         * Returns false without showing anything if a fragment with `TAG` is already present.
         * `showNow` commits at once, so a second call made right after this one finds the instance
         * and returns false.
         */
        fun show(fragmentManager: FragmentManager): Boolean {
            val isRunning: Boolean = fragmentManager.findFragmentByTag(TAG) != null
            if (isRunning) {
                return false
            }

            AgeVerificationDialog().showNow(fragmentManager, TAG)
            return true
        }
    }
}
