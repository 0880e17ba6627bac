/*
 * Keeps the UI state of a form widget that lists SIP accounts, split into an enabled section and
 * an optional disabled section built from the repository's account list. buildWidget must run
 * first: it loads the first account snapshot, keeps the state in step with later ones and returns
 * the composable widget together with its action stream. Item callbacks then either emit
 * navigation actions, set the default account in the repository, or push a reorder into a
 * debounced flow. That flow is collected from construction on, and the new order enables or
 * disables accounts in the repository.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.AccountListWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionNavigation
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList
import cz.dorvezo.android.routes.AccountState
import cz.dorvezo.commons.clampedSubList
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountListViewModel @AssistedInject constructor(
    @Assisted
    override val viewModelScope: CoroutineScope,
    @Assisted
    override val entry: FormsEntry<FormsWidgetAccountList>,
    val registrationRepository: RegistrationRepository
) : WidgetViewModel<FormsWidgetAccountList> {

    /**
     * Has no replay or buffer, so an edit action emitted while nothing collects the owner's action
     * flow is dropped.
     */
    private val actions = MutableSharedFlow<FormsAction>()

    private val uiState = MutableStateFlow(UiState())

    // Reorders are debounced; the resulting order decides which accounts stay enabled.
    private val moveState = MutableSharedFlow<MoveInfo>().apply {
        // Only the last move after 100 ms of quiet is applied; the earlier ones are never
        // replayed against the list. A move equal to an earlier one is applied again.
        debounce(100).onEach { moveInfo ->
            val accounts = uiState.value.accountItems.toMutableList()
            // Removes, then inserts at the target index: moving 0 to 2 in [A, B, C, D] gives [B,
            // C, D] and then [B, C, A, D].
            accounts.add(moveInfo.to, accounts.removeAt(moveInfo.from))
            val activeAccounts = accounts.getEnabledItemIds()
            updateAccountsState(activeAccounts)
        }.launchIn(this@AccountListViewModel.viewModelScope)
    }

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        // The widget's visibility condition, handed to WidgetBase below.
        val conditionState = entry.condition.toStateFlow()
        val accountItemsFlow = registrationRepository.getAccounts()
            .map { it.toItems() }
        // Waits for the first account emission, so the state already holds items when the widget
        // is returned.
        val accountItems = accountItemsFlow.first()
        uiState.update {
            val widget = entry.widget
            UiState(
                title = widget.getTitle(),
                description = widget.getDescription(),
                accountItems = accountItems
            )
        }
        // Later emissions replace only the items, leaving the title and description set above.
        accountItemsFlow.inScope { items ->
            uiState.update { it.copy(accountItems = items) }
        }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(conditionState) {

                AccountListWidget(
                    uiState = uiState,
                    onEditItem = ::onEditAccount,
                    onSelectItem = ::onSelectDefaultAccount,
                    onMoveItem = ::onMove
                )
            }

            override val action: Flow<FormsAction> = actions
        }
    }

    /**
     * A null item yields the bare account page route, with no id filled in.
     */
    private fun onEditAccount(accountItem: AccountItem?) {
        viewModelScope.launch {
            actions.emit(createEditAccountAction(accountItem?.key))
        }
    }

    /**
     * Indices are list positions that include the decorator rows, not only the accounts.
     */
    private fun onMove(from: Int, to: Int) {
        viewModelScope.launch {
            moveState.emit(MoveInfo(from, to))
        }
    }

    private fun onSelectDefaultAccount(accountItem: AccountItem) {
        registrationRepository.setDefaultAccount(accountItem.key)
    }

    private fun onDeleteAccount(accountItem: AccountItem) {
        registrationRepository.deleteAccount(accountItem.key)
    }

    private fun List<RegistrationRepository.AccountEntry>.toItems(): List<AccountItem> {
        // A null flag counts as false, and then the disabled accounts and their empty placeholder
        // are left out.
        val isDisplayingAddActiveAccountAllowed = entry.widget.hasDisabled == true

        val sectionTitleActive = listOfNotNull(entry.widget.titleEnabled?.let {
            AccountItem.SectionDecorator(
                it
            )
        })
        val sectionTitleDisabled = listOfNotNull(entry.widget.titleDisabled?.let {
            AccountItem.SectionDecorator(
                it
            )
        })
        val sectionTitleEmpty = AccountItem.EmptyDecorator

        val enabledAccountItems = filter { it.accountState == AccountState.Enabled }
            .map { it.toItem() }

        val disabledAccountItems =
            if (isDisplayingAddActiveAccountAllowed)
                filter { it.accountState == AccountState.Disabled }
                    .map { it.toItem() }
            else null

        // With both titles set, two enabled accounts and none disabled, the list is
        // [Section(enabled), A, B, Section(disabled), Empty]. An empty enabled group becomes a
        // single EmptyDecorator.
        return sectionTitleActive +
                enabledAccountItems.ifEmpty { listOf(sectionTitleEmpty) } +
                sectionTitleDisabled +
                disabledAccountItems?.ifEmpty { listOf(sectionTitleEmpty) }.orEmpty()
    }

    private fun RegistrationRepository.AccountEntry.toItem() = AccountItem.Option(
        key = id,
        label = TranslationRequest.raw(accountName),
        isDefault = isDefault,
    )

    // Options above the last section header are the enabled ones.
    private fun List<AccountItem>.getEnabledItemIds(): List<String> {
        // For [Section, A, B, Section, C] the boundary is 3, so [A, B] count as enabled. With no
        // header at all, every option counts as enabled.
        val boundary = indexOfLast { it is AccountItem.SectionDecorator }.takeIf { it >= 0 } ?: this.size
        return this.clampedSubList(0, boundary).filterIsInstance<AccountItem.Option>().map { it.key }
    }

    /**
     * Enables each given id in order, then reads a fresh snapshot and disables every account id
     * that was not in the list.
     */
    private suspend fun updateAccountsState(enabledIds: List<String>) {
        enabledIds.forEach { id ->
            registrationRepository.setAccountEnabled(id)
        }
        // Disabling relies on this fresh read, so accounts added since the last state update are
        // disabled too.
        val accountIds = registrationRepository.getAccounts().first().map { it.id }
        (accountIds - enabledIds.toSet()).forEach { id ->
            registrationRepository.setAccountDisabled(id)
        }
    }

    private fun createEditAccountAction(accountId: String?): FormsActionNavigation {
        return object : FormsActionNavigation {
            override val target: FormsNavigationRequest = object : FormsNavigationRequest {
                // Fills the {accountId} placeholder in the configured page route with the account
                // key.
                override val targetRoute: String = accountId
                    ?.let { key -> entry.widget.accountPage.replace("{accountId}", key) }
                    ?: entry.widget.accountPage
            }
        }
    }

    /**
     * Rows of the list. Decorators are headers or placeholders and share the key and label
     * contract with account options, so the widget can key all rows alike.
     */
    sealed interface AccountItem {
        val key: String
        val label: TranslationRequest

        data object EmptyDecorator : AccountItem {
            /**
             * Derived from the object's hash, so it is the same value for every empty placeholder
             * in the list.
             */
            override val key = hashCode().toString()
            override val label: TranslationRequest = TextKey.empty.build()
        }

        data class SectionDecorator(override val label: TranslationRequest) : AccountItem {
            /**
             * Computed from the data-class hash of the label, so two headers with equal labels
             * share a key.
             */
            override val key: String
                get() = hashCode().toString()
        }

        data class Option(
            override val key: String,
            override val label: TranslationRequest,
            val isDefault: Boolean
        ) : AccountItem
    }

    /**
     * Starts empty until buildWidget fills it.
     */
    data class UiState(
        val title: FormsTheme.FormsText? = null,
        val description: FormsTheme.FormsText? = null,
        val accountItems: List<AccountItem> = listOf()
    )

    /**
     * Source and target positions of a single reorder step.
     */
    data class MoveInfo(val from: Int = 0, val to: Int = 0)
}
