/*
 * Backs the debug settings menu screen. It keeps a model whose translations-mode flag mirrors the
 * locale repository, and turns menu taps into navigator calls. The translations toggle writes only
 * to the repository. The init collector then copies each emitted value into the model, so the
 * repository stays the one source of that flag. The other handlers push the preferences, accounts
 * list or device capability destinations, and back pops the stack.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.viewmodel

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.data.DebugPreferencesMenuModel
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.routes.DebugSettings
import cz.dorvezo.android.routes.ReactiveRoutes
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DebugSettingsViewModel @Inject constructor(
    private val localeRepository: LocaleRepository,
    private val navigator: AppNavigator,
) : BaseViewModel() {

    /**
     * Seeded from the repository's current value, so the first model already matches before the
     * init collector receives anything.
     */
    private val _uiModel = MutableStateFlow(
        DebugPreferencesMenuModel(
            translationsModeEnabled = localeRepository.isTranslationsModeEnabled.value,
        )
    )
    /**
     * Same flow object, typed read-only, so observers read the model without assigning it.
     */
    val uiModel = _uiModel as StateFlow<DebugPreferencesMenuModel>

    init {
        // Keep the menu model in sync with the repository's translations mode flag
        inScope(localeRepository.isTranslationsModeEnabled) { enabled ->
            _uiModel.value = _uiModel.value.copy(translationsModeEnabled = enabled)
        }
    }

    fun onNavigateBack() {
        navigator.popBackStack()
    }

    fun onPreferencesClick() {
        navigator.navigateTo {
            destination(DebugSettings.Preferences)
        }
    }

    fun onAccountKeyClick() {
        navigator.navigateTo {
            destination(DebugSettings.AccountsList)
        }
    }

    /**
     * The model is not changed here; it changes only when the repository flag emits and the init
     * collector copies the value.
     */
    fun onTranslationsCheckedChanged(checked: Boolean) {
        localeRepository.setTranslationsModeEnabled(checked)
    }

    fun onDeviceCapabilityChecksClick() {
        navigator.navigateTo {
            destination(ReactiveRoutes.DeviceCapabilityChecks)
        }
    }
}
