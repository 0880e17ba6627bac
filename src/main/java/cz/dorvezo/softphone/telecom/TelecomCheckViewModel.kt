/*
 * Runs a telecom compatibility check as soon as the view model is created and reports its progress
 * to the UI as a StateFlow of dialog states. startCheck sets the state to in progress, cancels any
 * earlier job and launches a coroutine in viewModelScope. That coroutine looks up TelecomCompat,
 * suspends on runCompatibilityCheck and passes the result to onResult, which maps it to success,
 * failure or back to Pending. onCancel stops the job and also returns the dialog to Pending.
 */
package cz.dorvezo.softphone.telecom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.ActiveCallsPresent
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.SingleIncomingCallFailed
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.SingleOutgoingCallFailed
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.SystemStrategyNotAvailable
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.SystemTelecomUnavailable
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.TestAlreadyRunning
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.TestTimedOut
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult.FailureReason.UnknownError
import cz.dorvezo.softphone.telecom.TelecomCheckViewModel.DialogUiState.CheckFailed
import cz.dorvezo.softphone.telecom.TelecomCheckViewModel.DialogUiState.CheckInProgress
import cz.dorvezo.softphone.telecom.TelecomCheckViewModel.DialogUiState.CheckSuccess
import cz.dorvezo.softphone.telecom.TelecomCheckViewModel.DialogUiState.Pending
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TelecomCheckViewModel : ViewModel() {
    data class UiState(
        val dialogState: DialogUiState = DialogUiState.Pending,
    )

    sealed interface DialogUiState {
        data object Pending: DialogUiState
        data object CheckInProgress : DialogUiState
        data object CheckSuccess : DialogUiState
        data object CheckFailed : DialogUiState
    }

    private var checkJob: Job? = null
    private val _uiState = MutableStateFlow(UiState())
    val uiState = _uiState.asStateFlow()

    /**
     * The getter looks the service up through Embryo on every access rather than caching it, so
     * each check run resolves the current instance.
     */
    private val telecomCompat: TelecomCompat
        get() = Embryo.getService(GuiTelecomService::class.java).telecomCompat

    init {
        // init runs after _uiState is initialised, so the first state a collector sees is
        // CheckInProgress, not Pending.
        startCheck()
    }

    fun startCheck() {
        _uiState.update { it.copy(dialogState = CheckInProgress) }
        // Cancelling the previous job after setting the new state means a repeated call keeps only
        // one check running at a time.
        checkJob?.cancel()
        checkJob = viewModelScope.launch {
            val compat = telecomCompat
            val result = compat.runCompatibilityCheck()
            onResult(result)
        }
    }

    private fun onResult(result: AudioRoutingTestResult) {
        when (result) {
            is AudioRoutingTestResult.Success -> {
                _uiState.update { it.copy(dialogState = CheckSuccess)}
            }
            is AudioRoutingTestResult.Failure -> {
                when(result.reason) {
                    // These reasons mean the check could not start rather than that telecom
                    // failed, so the dialog returns to Pending instead of CheckFailed.
                    ActiveCallsPresent,
                    TestAlreadyRunning -> {
                        _uiState.update { it.copy(dialogState = Pending)}
                    }
                    SystemStrategyNotAvailable,
                    SystemTelecomUnavailable,
                    TestTimedOut,
                    SingleOutgoingCallFailed,
                    SingleIncomingCallFailed,
                    UnknownError -> {
                        _uiState.update { it.copy(dialogState = CheckFailed)}
                    }
                }
            }
        }
    }

    fun onCancel() {
        checkJob?.cancel()
        // Nulling the reference makes the cancel in a later startCheck a no-op.
        checkJob = null
        _uiState.update { it.copy(dialogState = Pending) }
    }
}
