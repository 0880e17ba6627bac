/*
 * Keeps locale settings in memory and exposes them as StateFlows: the available locales, the
 * system locales, an optional override list and a translations-mode flag. currentLocales combines
 * the tracking flag, the override list and the system list. It yields the system list while
 * tracking is on and the override list otherwise. The setters only write to the private
 * MutableStateFlows, and the combined flow follows those writes. Nothing is persisted, so a new
 * instance starts out tracking the system, with English as the stored override.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Mock implementation of [LocaleRepository]
 */
internal class LocaleRepositoryMock
@Inject constructor(
    coroutineScope: CoroutineScope,
) : LocaleRepository {

    // Starts as true, so currentLocales follows the system locales until an override is set.
    private val _trackingSystem = MutableStateFlow(true)
    // Holds the last override list. It is kept when tracking is turned back on but is not used for
    // currentLocales while tracking is on.
    private val _currentLocales = MutableStateFlow(listOf(Locale.ENGLISH))

    private val _availableLocales: MutableStateFlow<Set<Locale>> = MutableStateFlow(
        setOf(
            Locale.ENGLISH,
            Locale.GERMAN,
            Locale.FRENCH,
            Locale.ITALIAN,
            Locale.JAPANESE,
            Locale.KOREAN,
            Locale.CHINESE,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale("es"),
            Locale("ru"),
            Locale("pt"),
            Locale("ar"),
            Locale("hi"),
            Locale("cs"),
            Locale("pl"),
            Locale("tr"),
            Locale("nl"),
            Locale("sv"),
            Locale("fi"),
            Locale("da"),
            Locale("no"),
            Locale("el"),
            Locale("he"),
            Locale("th"),
            Locale("vi"),
            Locale("id"),
            Locale("uk"),
            Locale("ro"),
            Locale("hu"),
            Locale("sk"),
            Locale("bg"),
            Locale("hr"),
            Locale("sl"),
            Locale("et"),
            Locale("lv"),
            Locale("lt"),
            Locale("sr"),
            Locale("ms"),
            Locale("fa")
        )
    )

    // Seeded once with Locale.getDefault() and never updated in this class.
    private val _systemLocales: MutableStateFlow<List<Locale>> =
        MutableStateFlow(listOf(Locale.getDefault()))

    // Started eagerly in the injected scope, so it stays hot. It begins with the override list
    // (English) and then switches to the system list once combine runs, because tracking starts as
    // true. For example, setCurrentLocalesOverride(listOf(Locale.GERMAN)) makes it emit [de], and
    // unsetCurrentLocalesOverride returns it to the system list.
    override val currentLocales: StateFlow<List<Locale>> =
        combine(_trackingSystem, _currentLocales, _systemLocales) { tracking, locales, systemLocales ->
            if (tracking) systemLocales else locales
        }.stateIn(coroutineScope, SharingStarted.Eagerly, initialValue = _currentLocales.value)

    private val _isTranslationsModeEnabled = MutableStateFlow(false)

    override val availableLocales: StateFlow<Set<Locale>> = _availableLocales.asStateFlow()
    override val systemLocales: StateFlow<List<Locale>> = _systemLocales.asStateFlow()
    override val isTranslationsModeEnabled: StateFlow<Boolean> = _isTranslationsModeEnabled.asStateFlow()


    // The list is written before tracking is turned off, so combine never pairs "tracking off"
    // with the previous override list.
    override fun setCurrentLocalesOverride(locales: List<Locale>) {
        _currentLocales.value = locales
        _trackingSystem.value = false
    }

    // Leaves _currentLocales unchanged, so a later override call replaces the stored list.
    override fun unsetCurrentLocalesOverride() {
        _trackingSystem.value = true
    }

    override fun setTranslationsModeEnabled(enabled: Boolean) {
        _isTranslationsModeEnabled.value = enabled
    }
}
