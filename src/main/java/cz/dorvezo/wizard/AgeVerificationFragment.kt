/*
 * Shows the age verification dialog as a wizard step and finishes the step when the shared view
 * model reports success. The view model lives in the host screen's store, so the dialog and this
 * fragment can observe the same state. In onCreate, the fragment starts collecting success states
 * before asking for a refresh, and it asks only when the dialog show call returned true. The step
 * is skipped only when the stored age status is Adult.
 */
package cz.dorvezo.wizard

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelLazy

import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.agesignals.ui.AgeVerificationDialog
import cz.dorvezo.agesignals.ui.AgeVerificationViewModel
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.wizard.fragment.WizardFragment

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class AgeVerificationFragment : WizardFragment() {

    // view model scoped to the hosting screen
    private val viewModel: AgeVerificationViewModel by ViewModelLazy(
        AgeVerificationViewModel::class,
        { requireHostScreen().viewModelStore },
        { requireHostScreen().defaultViewModelProviderFactory },
        { AgeVerificationViewModel.withDefaultCreationCallback(defaultViewModelCreationExtras) }
    )

    /**
     * Casts the host unchecked, so the view model lookup throws if the host is not an
     * AbstractScreen.
     */
    private fun requireHostScreen(): AbstractScreen<*> = requireHost() as AbstractScreen<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val requestedModal = AgeVerificationDialog.show(childFragmentManager)

        lifecycleScope.launch {
            // triggers when the verification is successfully acquired
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.filter { it.dialogState is AgeVerificationViewModel.DialogUiState.VerificationSuccess }.collect {
                    // Next is re-enabled before the flow is reported finished.
                    listener.setNextButtonEnabled(true)
                    listener.onFragmentFlowFinished(this@AgeVerificationFragment)
                }
            }
        }

        if (requestedModal) {
            viewModel.refreshVerification(requireScreen())
        }
    }

    override fun shouldBeShown(context: Context): Boolean {
        val service: AgeVerificationResultStorageService =
            getService(AgeVerificationResultStorageService::class.java)
        // Any status other than Adult keeps the step in the wizard.
        return service.userAgeStatus.value != UserAgeStatus.Adult
    }

    override fun getHiveID(): String {
        return "age_verification"
    }

    override fun getNextButtonText(context: Context): String? {
        return null
    }

    /**
     * Always returns false, so this step signals completion only through the success collector.
     */
    override fun onAgree(context: Context): Boolean {
        return false
    }
}
