/*
 * Edits one string value stored under a chosen key for a single account in the registration
 * repository. The key and its value model live in one StateFlow, which each event replaces with a
 * copy. Choosing a key clears the value, a fetch loads it as text input that typing can then
 * change, and saving writes it back from a coroutine.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel

import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.AccountKeyChangerUIModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.toAccountValueString
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.toUiModel
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AccountKeyChangerViewModel @AssistedInject constructor(
    @Assisted val accountId: String,
    private val registrationRepository: RegistrationRepository,
    private val navigator: AppNavigator
) : BaseViewModel() {

    @AssistedFactory
    interface Factory : HiltViewModelFactory<String, AccountKeyChangerViewModel>

    private val _accountKeyChangerModel = MutableStateFlow(AccountKeyChangerUIModel.default())
    val uiModel: StateFlow<AccountKeyChangerUIModel> = _accountKeyChangerModel

    fun onNavigateBack() {
        navigator.popBackStack()
    }

    /**
     * Clearing the value keeps a value read for the previous key from being saved under the new
     * one.
     */
    fun onSelectedPrefKeyChanged(key: String) {
        _accountKeyChangerModel.value = _accountKeyChangerModel.value.copy(
            key = key,
            valueModel = DebugKeyModel.Empty
        )
    }

    /**
     * Only a TextInput value takes the new text; while the value is Empty, typing is ignored until
     * a fetch loads one.
     */
    fun onSelectedKeyValueChanged(value: String) {
        _accountKeyChangerModel.value = _accountKeyChangerModel.value.copy(
            valueModel = when (_accountKeyChangerModel.value.valueModel) {
                is DebugKeyModel.TextInput -> DebugKeyModel.TextInput(value)
                else -> _accountKeyChangerModel.value.valueModel
            }
        )
    }

    fun onSaveClicked() {
        viewModelScope.launch {
            // Empty maps to null and nothing is saved; key and value are read when the coroutine
            // runs.
            val keyString = _accountKeyChangerModel.value.valueModel.toAccountValueString()
            keyString?.let {
                registrationRepository.setAccountKey(
                    accountId,
                    _accountKeyChangerModel.value.key,
                    it
                )
            }
        }
    }

    fun onGetClicked() {
        viewModelScope.launch {
            // Keeping the requested key lets a late result be dropped if another key was chosen
            // meanwhile.
            val key = _accountKeyChangerModel.value.key
            // Only the first emission is taken, and a null result leaves the model as it is.
            registrationRepository.getAccountKey(
                accountId,
                key
            ).first()?.let { value ->
                if (_accountKeyChangerModel.value.key == key) _accountKeyChangerModel.value = _accountKeyChangerModel.value.copy(
                    valueModel = value.toUiModel()
                )
            }
        }
    }
}
