/*
 * Mirrors the stored default telecom strategy into a read-only state flow and writes new values
 * back through the preferences editor. The init block launches a collector in the given scope, so
 * strategy starts as System and follows stored values once they arrive. persistStrategy never sets
 * the flow itself, which changes only through that collector.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class StartingTelecomStrategyController(
    coroutineScope: CoroutineScope,
    preferencesRepository : AndroidPreferencesRepositoryImpl,
    private val _preferencesController : PreferencesEditorController
) {
    private val _strategy = MutableStateFlow(TelecomStrategyKind.System)
    val strategy = _strategy.asStateFlow()

    suspend fun persistStrategy(value: TelecomStrategyKind) {
        StartingTelecomStrategyController.log.debug("Persisting starting telecom strategy: ${value}")
        _preferencesController.edit {
            setValue(PreferenceKeys.defaultTelecomStrategy, value)
        }
    }

    init {
        coroutineScope.launch {
            preferencesRepository.getValue(PreferenceKeys.defaultTelecomStrategy).collect {
                // A missing stored value falls back to System.
                _strategy.value = it ?: TelecomStrategyKind.System
            }
        }
    }

    companion object

}
