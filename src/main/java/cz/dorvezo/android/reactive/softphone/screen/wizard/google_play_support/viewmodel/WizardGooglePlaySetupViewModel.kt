/*
 * Backs the wizard step where the user picks how incoming calls are received: standard, push or
 * off. The UI state starts with STANDARD selected. It is then bound to the stored
 * incomingCallsMode preference through bindTo, so the selected option follows whatever the
 * preference holds. onOptionSelected writes the chosen mode back to that preference, and that
 * write flows back into the state. The init block writes STANDARD once when the view model is
 * created.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.data.IncomingCallsMode
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class WizardGooglePlaySetupViewModel @Inject constructor(
    preferencesRepository: PreferencesRepository
) : BaseViewModel(),
    UiStateOwner<WizardGooglePlaySetupViewModel.UiState> {

    data class UiState(
        val icmOptions: List<IncomingCallModeOption> = emptyList(),
        val selected: IncomingCallModeOption
    )

    data class IncomingCallModeOption(
        val id: String,
        val title: TranslationRequest,
        val description: TranslationRequest
    )

    private val preferences = preferencesRepository.preferences

    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(selected = IncomingCallsMode.STANDARD.asOption()),
        preferencesRepository.observe(preferences.incomingCallsMode).bindTo {
            // Each emitted preference value is mapped to its option and replaces only selected,
            // while icmOptions is carried over unchanged by copy.
            copy(selected = it.asOption())
        }
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        // The wizard always starts from the standard incoming calls mode
        onOptionSelected(IncomingCallsMode.STANDARD.asOption())
    }

    fun onOptionSelected(option: IncomingCallModeOption) {
        // The option id is turned back into a mode through IncomingCallsMode.fromId, so the ids
        // passed in must be ones produced by asOption.
        preferences.incomingCallsMode.set(IncomingCallsMode.fromId(option.id))
    }

    /**
     * Maps each mode to its own id plus translated title and description keys. Because this when
     * is used as an expression, it must stay exhaustive, so a new IncomingCallsMode value needs
     * its own branch here.
     */
    private fun IncomingCallsMode.asOption() = when (this) {
        IncomingCallsMode.STANDARD -> IncomingCallModeOption(
            id = id,
            title = TextKey.icm_standard.build(),
            description = TextKey.standard_incoming_calls_mode.build()
        )
        IncomingCallsMode.PUSH -> IncomingCallModeOption(
            id = id,
            title = TextKey.icm_push.build(),
            description = TextKey.push_notifications.build()
        )
        IncomingCallsMode.OFF -> IncomingCallModeOption(
            id = id,
            title = TextKey.icm_off.build(),
            description = TextKey.disabled.build()
        )
    }
}
