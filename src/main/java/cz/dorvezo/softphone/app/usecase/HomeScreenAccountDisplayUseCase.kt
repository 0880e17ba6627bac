/*
 * Gathers everything the home screen shows about the current account into one shared stream. The
 * selected account id drives several per-account flows (label, registration, balance, voicemail),
 * while DND state is read across all accounts on its own. Each per-account flow uses
 * flatMapLatest, so switching accounts cancels the old account's listeners before the new ones
 * start. The six flows are merged into one AccountDisplayData held in a lifecycle-scoped
 * StateFlow, and callers read it as a snapshot value, a Flow, or LiveData.
 */
package cz.dorvezo.softphone.app.usecase

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.awaitSend
import cz.dorvezo.commons.combine
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountId
import cz.dorvezo.libsoftphone.data.Balance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.libsoftphone.dnd.DnDService
import cz.dorvezo.placeholder.service.PlaceholderService
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.call.CallControlFeaturesService
import cz.dorvezo.util.AccountUtil
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlin.jvm.optionals.getOrDefault

/**
 * Combines the selected account, its label, registration, balance, voicemail and DND state
 * into the data shown in the home screen account section.
 */
class HomeScreenAccountDisplayUseCase(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    sdkListenersService: SDKListenersService,
    preferenceKeyService: PreferenceKeyService,
    private val placeholderService: PlaceholderService,
    private val provisioningService: ProvisioningService,
    private val dndService: DnDService,
    private val callControlFeaturesService: CallControlFeaturesService,
    internal val guiSoftphonePreferences: GuiSoftphonePreferences
) {

    /**
     * The current default account is sent first, then every settings change re-reads it;
     * distinctUntilChanged drops repeats of the same id.
     */
    private val selectedAccount: Flow<String?> = callbackFlow<String?> {
        selectedAccountFlow(sdkListenersService)
    }.distinctUntilChanged()

    /**
     * flatMapLatest cancels the previous label source when the account changes, so a live
     * placeholder subscription for the old account cannot deliver a stale label after the switch.
     */
    private val selectedAccountLabel: Flow<String> = selectedAccount.flatMapLatest { accountId ->
        observeAccountBubbleLabel(accountId)
    }

    private val registrationState: Flow<RegistrationState> = selectedAccount
        .flatMapLatest { accountId ->
            // A concrete value (None) is emitted with no account so that combine can still
            // produce output.
            callbackFlow<RegistrationState> { registrationStateFlow(sdkListenersService, accountId) }
        }

    private val balanceState: Flow<Balance.Record?> = selectedAccount
        .flatMapLatest { accountId ->
            // The balance is re-read on an SDK balance event or on a show-balance preference change.
            callbackFlow<Balance.Record?> {
                balanceStateFlow(this@HomeScreenAccountDisplayUseCase, sdkListenersService, preferenceKeyService, accountId)
            }
        }

    /**
     * Unlike the neighbouring flows this is a plain flow builder, so its values come from
     * emitVoicemailState running inside the builder and stop when flatMapLatest cancels it on an
     * account change.
     */
    private val voicemailState: Flow<Voicemail.Record?> = selectedAccount
        .flatMapLatest { accountId ->
            flow<Voicemail.Record?> { emitVoicemailState(sdkListenersService, accountId) }
        }

    // Re-evaluated whenever DND or auto answer settings change on any account
    private val dndState: Flow<DndState> = callbackFlow<DndState> {
        // The current state is sent first; later DND changes re-read it.
        awaitSend {
            dndStateFlow(this@HomeScreenAccountDisplayUseCase, sdkListenersService)
        }
    }.distinctUntilChanged()

    /**
     * Until the combined flow first emits, readers see the default AccountDisplayData from
     * initialValue. WhileSubscribed(5000) keeps the upstream SDK listeners running for five
     * seconds after the last collector leaves, so a brief gap such as a configuration change does
     * not tear them down and rebuild them; the scope ends with the lifecycle owner.
     */
    private val accountDisplayDataState: StateFlow<AccountDisplayData> =
        combine(
            selectedAccount,
            selectedAccountLabel,
            registrationState,
            balanceState,
            voicemailState,
            dndState
        ) { accountId, displayLabel, state, balance, voicemail, dnd ->
            AccountDisplayData(
                accountId = accountId,
                displayLabel = displayLabel,
                registrationState = state,
                balance = balance,
                voicemail = voicemail,
                dnd = dnd
            )
        }.stateIn(
            scope = lifecycleOwner.lifecycleScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AccountDisplayData()
        )

    /**
     * ORs each flag over every account and copies the default account's own flags when its id
     * matches. Example: A has DND on and B is the default with auto answer on, giving
     * anyDndEnabled true, dndEnabledOnDefaultAccount false, anyAutoAnswerEnabled true,
     * autoAnswerEnabledOnDefaultAccount true. An empty account list, or a default id that matches
     * no account, leaves the matching flags false.
     */
    internal fun getCurrentDndState(): DndState {
        val defaultAccountId = Instance.Registration.getDefaultAccountId()
        val accounts = Instance.Registration.getAccounts()

        var anyDndEnabled = false
        var dndEnabledOnDefaultAccount = false
        var anyAutoAnswerEnabled = false
        var autoAnswerEnabledOnDefaultAccount = false

        for (account in accounts) {
            val dndEnabledForAccount = dndService.isDnDForAccountEnabled(account)
            val aaEnabledForAccount = callControlFeaturesService.isAutoAnswerEnabled(account)

            anyDndEnabled = anyDndEnabled || dndEnabledForAccount
            anyAutoAnswerEnabled = anyAutoAnswerEnabled || aaEnabledForAccount

            if (account == defaultAccountId) {
                dndEnabledOnDefaultAccount = dndEnabledForAccount
                autoAnswerEnabledOnDefaultAccount = aaEnabledForAccount
            }
        }

        return DndState(
            anyDndEnabled = anyDndEnabled,
            dndEnabledOnDefaultAccount = dndEnabledOnDefaultAccount,
            anyAutoAnswerEnabled = anyAutoAnswerEnabled,
            autoAnswerEnabledOnDefaultAccount = autoAnswerEnabledOnDefaultAccount
        )
    }

    /**
     * Returns the last cached value. With no active collector, the upstream flows never start, so
     * this can still be the default AccountDisplayData.
     */
    val accountDisplayData: AccountDisplayData
        get() = accountDisplayDataState.value

    val accountDisplayDataFlow: Flow<AccountDisplayData>
        get() = accountDisplayDataState

    /**
     * Each call builds a new LiveData that collects the StateFlow only while it has active
     * observers.
     */
    fun getAccountDisplayLiveData(): LiveData<AccountDisplayData> {
        return accountDisplayDataState.asLiveData()
    }

    /**
     * A null or empty id gives a fixed no-account text. Otherwise the accountBubbleText preference
     * picks the source: a live placeholder flow, the account name (empty if absent) or the cloud
     * id (empty if null). The last two emit once and change only when the account changes. An
     * unrecognised preference value throws inside flatMapLatest, which fails the combined flow.
     */
    internal fun observeAccountBubbleLabel(accountId: String?): Flow<String> {
        return when {
            accountId.isNullOrEmpty() -> flowOf(context.getString(R.string.registration_state_no_account))

            else -> when (guiSoftphonePreferences.accountBubbleText.get()) {
                "TranslationKey" -> placeholderService.observeReplace(accountId.asReplacementRequest())
                "Username" -> flowOf(AccountUtil.getAccountName(accountId).getOrDefault(""))
                "CloudID" -> flowOf(provisioningService.currentCloudId.orEmpty())
                else -> error("Unknown home screen account display type!")
            }
        }
    }

    /**
     * Binds the account_bubble_text template to this account id so placeholder replacement
     * resolves against this account.
     */
    private fun String.asReplacementRequest() = PlaceholderService.Request(
        context.getString(cz.dorvezo.gui.softphone.R.string.account_bubble_text), PlaceholderService.AccountSelection.Id(
            AccountId.Id(this)
        )
    )

    /**
     * Data-class equality is what lets distinctUntilChanged on dndState drop recomputations that
     * yield the same four flags.
     */
    data class DndState(
        val anyDndEnabled: Boolean = false,
        val dndEnabledOnDefaultAccount: Boolean = false,
        val anyAutoAnswerEnabled: Boolean = false,
        val autoAnswerEnabledOnDefaultAccount: Boolean = false
    )

    data class AccountDisplayData(
        // Null when no account is selected
        val accountId: String? = null,
        val displayLabel: String = "",

        val registrationState: RegistrationState = RegistrationState.None,
        val balance: Balance.Record? = null,
        val voicemail: Voicemail.Record? = null,
        val dnd: DndState = DndState()
    ) {
        val isAccountSelected get() = accountId != null
        // A record whose balance string is empty counts as unavailable, matching balanceString,
        // which falls back to an empty string.
        val isBalanceAvailable get() = balance != null && balance.balanceString.isNotEmpty()
        // Any state other than Registered, including None when no account is selected, reads as
        // not registered.
        val isRegistered: Boolean get() = registrationState == RegistrationState.Registered
        val balanceString: String get() = balance?.balanceString.orEmpty()
    }
}
