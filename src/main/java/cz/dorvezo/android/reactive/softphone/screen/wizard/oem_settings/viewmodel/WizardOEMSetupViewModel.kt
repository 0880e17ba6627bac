/*
 * Keeps the state of the vendor setup step of the wizard as a single UiState. Observers read it
 * through a StateFlow, and its default picks the one shown vendor variant.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.data.OEMData
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow

class WizardOEMSetupViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Being private, this mutable holder can be changed only inside this class, while uiState
     * gives other code read-only access.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(UiState())
    val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    data class UiState(
        val oemData: OEMData = OEMData.Xiaomi(),
    )
}
