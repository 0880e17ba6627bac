/*
 * Builds a language picker form widget. Its options come from the locale repository, and its
 * selection is read from and written to the entry's storage. buildWidget turns the condition and
 * the stored tags into state flows. It merges the stored choice with an optional automatic option
 * based on the system locales, then seeds a MutableStateFlow UiState with the first values. Later
 * changes to the selection are pushed into that state, and the user's picks go back to storage
 * through onSelected.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.LanguageOptionItemWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.SelectWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SelectViewModel.SelectOption
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SelectViewModel.UiState
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel.WidgetOwner
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage
import cz.dorvezo.commons.capitalizedDisplayName
import cz.dorvezo.commons.parseLocaleFromLanguageTags
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class LanguageSelectViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,

    @Assisted override val entry: FormsEntry<FormsWidgetLanguage>,
    private val localeRepository: LocaleRepository,
) : WidgetViewModel<FormsWidgetLanguage> {

    override suspend fun buildWidget(): WidgetOwner {
        val condition = with(entry.condition) { toStateFlow() }
        val selectedLanguageTags = with(entry.storage.requireValue()) { toStateFlow() }

        // A null hasDefaultOption counts as enabled. Only an explicit false drops the automatic
        // option, and a flow of a single null takes its place.
        val defaultLocaleOption = if (entry.widget.hasDefaultOption != false) getDefaultLocaleOption() else flowOf(null)
        val options = getAvailableOptions()

        // Only the first parsed locale from the stored tags becomes the selection. When nothing is
        // stored or nothing parses, the automatic option is shown, or null when that option is
        // disabled.
        val selectedOption = combine(selectedLanguageTags.map { it?.let { parseLocaleFromLanguageTags(it).firstOrNull()?.let { locale -> locale.toOption() } } }, defaultLocaleOption) { selected, defaultOption -> selected ?: defaultOption }
        // When the automatic option is present it goes first, ahead of the sorted locale list.
        val finalOptions = combine(defaultLocaleOption, options) { default, options ->
            listOfNotNull(default) + options
        }
        // first() suspends until each flow emits once. The options list is fixed at that moment,
        // while only selected is kept updated afterwards.
        val uiState = MutableStateFlow(
            UiState(
                title = entry.widget.getTitle(),
                description = entry.widget.getDescription(),
                icon = entry.widget.icon,
                options = finalOptions.first(),
                selected = selectedOption.first(),
            ),
        )
        // Keeps the shown selection in step with later changes to the stored tags or the system
        // locales.
        selectedOption.inScope { option ->
            uiState.update { it.copy(selected = option) }
        }

        // Stores only the option's key. The new value then comes back through selectedLanguageTags
        // into uiState.
        val onSelected: (SelectOption) -> Unit = { option ->
            entry.storage.setValue(option.key)
        }

        return object : WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(condition) {
                SelectWidget(uiState, onSelected)
            }
        }
    }

    /**
     * The key is the locale's language tag. By default the label is the locale's capitalized
     * display name as a raw translation.
     */
    fun Locale.toOption(displayName: TranslationRequest =
        TranslationRequest.raw(capitalizedDisplayName)
    ): SelectOption {
        val key = toLanguageTag()
        return SelectOption(key, displayName) {
            LanguageOptionItemWidget(displayName)
        }
    }

    private fun getDefaultLocaleOption(): Flow<SelectOption> {
        // Uses the first system locale and falls back to the JVM default locale when the list is
        // empty.
        return localeRepository.systemLocales.map { locales ->
            val locale = locales.firstOrNull() ?: Locale.getDefault()
            // The automatic option's key is empty, the stored value that follows the system
            // locales, so it never shares its key with the listed option for that locale.
            locale.toOption(TextKey.value_auto.args(locale.capitalizedDisplayName).build()).copy(key = "")

        }
    }

    private fun getAvailableOptions(): Flow<List<SelectOption>> {
        return localeRepository.availableLocales.map {
            // Sorting by language tag gives a stable order that compares text, so "de" comes
            // before "en-US".
            it.sortedBy { locale -> locale.toLanguageTag() }.map { locale ->
                locale.toOption()
            }
        }
    }
}
