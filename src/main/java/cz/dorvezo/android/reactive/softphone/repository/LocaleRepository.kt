/*
 * Exposes locale state as StateFlows: the system list, the available set, and the current list,
 * which can be overridden and later unset, plus a translations-mode toggle.
 */
package cz.dorvezo.android.reactive.softphone.repository

import java.util.Locale

import kotlinx.coroutines.flow.StateFlow

interface LocaleRepository {
    val systemLocales: StateFlow<List<Locale>>
    val availableLocales: StateFlow<Set<Locale>>

    val currentLocales: StateFlow<List<Locale>>
    fun setCurrentLocalesOverride(locales: List<Locale>)
    fun unsetCurrentLocalesOverride()

    val isTranslationsModeEnabled: StateFlow<Boolean>
    fun setTranslationsModeEnabled(enabled: Boolean)
}
