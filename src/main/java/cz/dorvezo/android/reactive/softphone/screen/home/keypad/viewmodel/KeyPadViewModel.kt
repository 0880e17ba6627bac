/*
 * Builds the keypad tab's screen state by merging theme, key contents and display flags from a
 * KeypadUseCase created for this tab with the number typed so far into one UiState flow. Key
 * presses append the pressed key's heading to that number, while releases change nothing. The app
 * bar gets a fixed state with no progress and no menu items. An assisted factory supplies the tab
 * id at creation.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenKeypadTab
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData
import cz.dorvezo.android.reactive.softphone.usecases.KeypadUseCase
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.commons.bindTo
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The tab id goes both to the base class and, as configId, to the use case, so both resolve the
 * same tab's configuration.
 */
class KeyPadViewModel @AssistedInject constructor(
    @Assisted tabId: String,
    keypadRepository: KeypadRepository,
    homescreenConfigRepository: HomescreenConfigRepository
) : HomescreenTabViewModel<HomescreenKeypadTab>(tabId, homescreenConfigRepository) {

    /**
     * App bar configuration for the keypad tab.
     * The keypad tab does not have any special configuration or buttons.
     * For this reason, we provide a default configuration.
     */
    val appBarConfig: HomeViewModel.AppBarConfiguration = defaultAppBarConfig()

    private val keypadUseCase = KeypadUseCase(
        configId = tabId,
        keypadRepository = keypadRepository,
        homescreenConfigRepository = homescreenConfigRepository
    )

    private val keypadTheme = keypadUseCase.theme.toStateFlow(KeypadTheme())
    /**
     * Kept as a state flow because onKeyEvent reads its current value directly; until the use case
     * emits, the map is empty, so presses then enter nothing.
     */
    private val keypadContents = keypadUseCase.keysContent.toStateFlow(emptyMap())
    private val displayConfig = keypadUseCase.displayConfig
    private val allowEdit = keypadUseCase.allowEditNumber

    /**
     * Starts empty; in this class only onKeyEvent changes it, and only by appending.
     */
    private val inputNumber = MutableStateFlow("")

    /**
     * Each binding starts from the UiState defaults and copies one source's latest value into its
     * fields, so a new emission from one source leaves the others' fields intact.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        keypadTheme.filterNotNull().bindTo { theme ->
            copy(keypadTheme = theme)
        },
        keypadContents.bindTo { contents ->
            copy(keypadContents = contents)
        },
        displayConfig.bindTo { config ->
            copy(
                showGSMButton = config.showGSMButton,
                showT9ContactsSearch = config.showT9ContactsSearch,
                showVoicemailButton = config.voiceMailButtonAlwaysVisible
            )
        },
        inputNumber.bindTo { number ->
            copy(inputNumber = number)
        }
    )

    val uiState = mutableUiState.asUiState()

    fun onKeyEvent(event: KeypadViewData.KeyEvent) {
        // A release ends the press that already entered its key, so it enters nothing itself.
        if (event is KeypadViewData.KeyEvent.Release) return
        viewModelScope.launch {
            val playKeyTones = keypadUseCase.playKeyTones.first()
            val sendDtfm = keypadUseCase.sendDtmf.first()
            // A key with no entry in the map gives null, so the heading falls back to an empty
            // string and the number stays unchanged.
            val keyContent = keypadContents.value[event.key]

            // MutableStateFlow.update applies the append atomically, so two key events never drop
            // each other's symbol; keys "1" then "2" yield "12", and a key enters its heading ("*",
            // "0", "#"), not its slot number.
            inputNumber.update { _inputNumber ->
                _inputNumber + (keyContent?.heading ?: "")
            }
        }
    }

    /**
     * All three flags stay false and the number empty until their sources emit.
     */
    data class UiState(
        val keypadTheme: KeypadTheme = KeypadTheme(),
        val keypadContents: Map<KeypadViewData.Key, KeypadUseCase.KeyContent> = emptyMap(),
        val showGSMButton: Boolean = false,
        val showT9ContactsSearch: Boolean = false,
        val showVoicemailButton: Boolean = false,
        val inputNumber: String = ""
    )

    /**
     * The String argument becomes tabId.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<String, KeyPadViewModel>
}

/**
 * Emits one unchanging state, so the keypad app bar never shows progress or menu entries.
 */
private fun defaultAppBarConfig() = object : HomeViewModel.AppBarConfiguration {

    private val defaultState = HomeViewModel.AppBarConfiguration.UiState(
        showProgress = false,
        menuData = emptyList()
    )

    override val state = flowOf(defaultState)
}
