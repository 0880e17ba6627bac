/*
 * Turns the repository's enabled accounts into display state for the account list screen, and
 * sends its back and click events to the navigator. At construction, two coroutines start in
 * viewModelScope. One copies each enabled-accounts list into a one-slot replay flow. The other
 * maps each list from that flow into Data items of id and name. The state stays Loading until the
 * first list arrives.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountDisplayModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountsListUIModel
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.routes.DebugSettings
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AccountsListViewModel @Inject constructor(
    registrationRepository: RegistrationRepository,
    val navigator: AppNavigator
) : BaseViewModel() {
    
    /**
     * With replay 1 and DROP_OLDEST, emit never suspends, and only the newest list is kept for the
     * mapping collector.
     */
    private val accountList = MutableSharedFlow<List<RegistrationRepository.AccountEntry>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val _accountListModel = MutableStateFlow<AccountsListUIModel>(AccountsListUIModel.Loading)
    val uiModel: StateFlow<AccountsListUIModel>
        get() = _accountListModel
    
    init {
        viewModelScope.launch {
            registrationRepository.enabledAccounts.collect { accounts ->
                accountList.emit(accounts)
            }
        }
        
        viewModelScope.launch {
            accountList.collect { accounts ->
                _accountListModel.value = AccountsListUIModel.Data(
                    accounts = accounts.map {
                        AccountDisplayModel(
                            id = it.id,
                            name = it.accountName
                        )
                    }
                )
            }
        }
    }
    
    fun onNavigateBack() {
        navigator.popBackStack()
    }
    
    /**
     * Opens the key-changer debug destination for the clicked account's id.
     */
    fun onAccountClick(accountId: String) {
        navigator.navigateTo {
            destination(DebugSettings.AccountKeyChanger(accountId))
        }
    }
}
