/*
 * Supplies bottom-sheet radio items for picking an account. The filter from the creation data
 * drives a repository query, and each account list is combined with the selected entry so that
 * only the matching id is checked. The selection starts null and is filled in asynchronously at
 * init, so early items may show none checked.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetRadioItem
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.AccountsFilter
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.fromSingletonOrNull
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountPickerViewModel @AssistedInject constructor(
    @Assisted
    data: Factory.Data,
    private val registrationRepository: RegistrationRepository,
) : BaseViewModel(), UiStateOwner<AccountPickerViewModel.UiState> {
    data class UiState(
        val accountItems: List<BottomSheetRadioItem> = emptyList(),
    )

    /**
     * Holds the looked-up entry, not just its id; null means no account is checked.
     */
    private val selected = MutableStateFlow<RegistrationRepository.AccountEntry?>(
        value = null
    )

    private fun updateSelectedAccount(accountId: String?) {
        viewModelScope.launch {
            selected.update {
                // A null id, or an id the lookup does not find, leaves nothing checked.
                if (accountId != null) findAccount(accountId) else null
            }
        }
    }

    /**
     * Re-emits whenever the account list or the selection changes, once both have produced a
     * value.
     */
    private val accounts = combine(
        queryAccounts(data.filter),
        selected
    ) { list, entry ->
        list.toDisplayData(selectedId = entry?.id)
    }

    private val mutableUiState = mutableUiState(
        initialValue = UiState(),
        accounts.bindTo { copy(accountItems = it) }
    )

    override val uiState = mutableUiState.asUiState()

    /**
     * This is the only call, so the selection is resolved once from the creation data.
     */
    init {
        updateSelectedAccount(data.defaultSelect)
    }

    private fun queryAccounts(filter: AccountsFilter) = registrationRepository.getAccounts(filter)

    private suspend fun findAccount(accountId: String): RegistrationRepository.AccountEntry? {
        // Runs a second query restricted to this one id and suspends until its first result.
        return queryAccounts(filter = AccountsFilter().withIds(accountId))
            .fromSingletonOrNull()
            .first()
    }

    /**
     * For ids "a" and "b" with selectedId "b", only the "b" item is checked; a null selectedId
     * checks none.
     */
    private fun List<RegistrationRepository.AccountEntry>.toDisplayData(selectedId: String?) =
        map { entry ->
            BottomSheetRadioItem(
                id = entry.id,
                title = TranslationRequest.raw(entry.accountName),
                checked = entry.id == selectedId,
            )
        }

    @AssistedFactory
    interface Factory: HiltViewModelFactory<Factory.Data, AccountPickerViewModel> {
        data class Data(
            val filter: AccountsFilter,
            val defaultSelect: String? = null,
        )
    }
}
