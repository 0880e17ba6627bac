/*
 * Builds a searchable, collator-sorted country list from the phone registration data and exposes
 * it, with the query and the selected country, as one UI state flow. Each query goes into
 * searchFilter, which sets the state's query at once and, after 500 ms without changes, filters
 * the latest registration list again. On creation, the first pair of registration data and device
 * locales preselects the country matching the primary locale.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.repository.data.login.CountryInfoItem
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import java.text.Collator
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CountryPickerViewModel @Inject constructor(
    private val initialScreenRepository: InitialScreenRepository,
    private val localeRepository: LocaleRepository,
) : BaseViewModel(), UiStateOwner<CountryPickerViewModel.UiState> {

    data class UiState(
        val items: List<CountryItemDisplay> = emptyList(),
        val query: String = "",
        val loading: Boolean = true,
        val selectedCountry: CountryItemDisplay? = null,
    )

    /**
     * PRIMARY strength compares base letters only, so differences in case or accents do not change
     * the sort order.
     */
    private val collator = Collator.getInstance().apply {
        strength = Collator.PRIMARY
    }

    private val searchFilter: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * An empty query keeps the full list; otherwise names are matched as case-insensitive
     * substrings, e.g. "cz" matches "Czechia", before toDisplayData sorts them.
     */
    private val searchResults: Flow<List<CountryItemDisplay>> =
        combine(initialScreenRepository.phoneRegistration, searchFilter.debounce(500)) { loginInfo, searchText ->
            if (searchText.isEmpty()) {
                loginInfo.countryList
            } else {
                loginInfo.countryList.filter {
                    it.name.lowercase().contains(searchText.lowercase())
                }
            }
        }
            .map(::toDisplayData)

    /**
     * Each emission of a bound flow copies its value into one field of the current state.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        searchFilter bindTo { copy(query = it) },
        searchResults bindTo { copy(items = it) },
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        viewModelScope.launch {
            // first() stops collecting after one combined emission, so later locale or
            // registration changes never overwrite the preselected country.
            combine(
                initialScreenRepository.phoneRegistration,
                localeRepository.currentLocales
            ) { loginInfo, locales ->
                setCountryFromLocale(
                    locales = locales,
                    availableCountries = loginInfo.countryList
                )
            }.first()
        }
    }

    fun onQueryChange(query: String) {
        searchFilter.value = query
    }

    fun onCountrySelected(country: CountryItemDisplay) {
        mutableUiState.update {
            copy(selectedCountry = country)
        }
    }

    internal fun toDisplayData(countryList: List<CountryInfoItem>): List<CountryItemDisplay> {
        return countryList.sortedWith { a, b -> collator.compare(a.name, b.name) }.map { toDisplay(it) }
    }

    internal fun setCountryFromLocale(availableCountries: List<CountryInfoItem>, locales: List<Locale>) {
        // locales and availableCountries must be non-empty, or first() throws; the name compared
        // is the primary locale's country as the default locale renders it.
        val defaultCountryDisplayName = locales.first().displayCountry
        val availableDisplayCountries = availableCountries.map { toDisplay(it) }
        mutableUiState.update {
            // With no case-insensitive name match, the first country in the given, unsorted order
            // is selected.
            copy(selectedCountry = availableDisplayCountries.firstOrNull {
                it.name.equals(defaultCountryDisplayName, ignoreCase = true)
            } ?: availableDisplayCountries.first())
        }
    }

    /**
     * The second field is the name's first character, e.g. "Czechia" gives "C", so an empty name
     * throws.
     */
    private fun toDisplay(dto: CountryInfoItem) =
        CountryItemDisplay(dto.name, dto.name.first().toString(), dto.callCode, dto.iso2, dto.flag)
}
