package cz.dorvezo.softphone.provisioning

import android.content.Context
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.libsoftphone.account.Account
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.startup.ApplicationServices
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import java.util.function.Consumer

/**
 * Feeds the flow-based repositories into the legacy listener world: a change of the preference
 * keys or of the default account fires [Listeners.OnSettingsChanged], a change of an account
 * (added, removed, enabled or props) fires [Listeners.OnAccountSettingsChanged] with its id. The
 * events go through [SDKListenersService.invokeEvent] on the [Jni] context. Values present when
 * the observers attach are not reported, only later changes. [context] is taken for the injected
 * signature; nothing here needs it.
 */
class PreferencesLegacyAdapter @AssistedInject constructor(
    @ApplicationContext context: Context,
    private val jni: Jni,
    private val preferencesRepository: AndroidPreferencesRepository,
    private val accountRepository: AndroidAccountRepository,
    @Assisted private val services: ServiceResolver<ApplicationServices.Service>,
) {

    @AssistedFactory
    interface Factory {
        fun create(services: ServiceResolver<ApplicationServices.Service>): PreferencesLegacyAdapter
    }

    private var scope: CoroutineScope? = null

    /**
     * Starts the observers; attaching again replaces the earlier ones, so no event is fired twice.
     */
    @Synchronized
    fun attachRandomObservers() {
        scope?.cancel()
        val sdkListenersService = services.getService(SDKListenersService::class.java)
        val newScope = CoroutineScope(SupervisorJob() + jni.coroutineContext)
        scope = newScope

        fun fire(actor: Consumer<Listeners>) = sdkListenersService.invokeEvent(actor)

        newScope.launch {
            preferencesRepository.keys.drop(1).collect {
                fire { it.onSettingsChanged() }
            }
        }
        newScope.launch {
            accountRepository.defaultAccount.map { it?.id }.distinctUntilChanged().drop(1).collect {
                fire { it.onSettingsChanged() }
            }
        }
        newScope.launch {
            accountListChanges().collect { accountId ->
                fire { it.onAccountSettingsChanged(accountId) }
            }
        }
        newScope.launch {
            accountContentChanges().collect { accountId ->
                fire { it.onAccountSettingsChanged(accountId) }
            }
        }
    }

    /**
     * Ids of accounts added to or removed from the account list.
     */
    private fun accountListChanges(): Flow<String> = flow {
        var known: Set<String>? = null
        accountRepository.accounts.map { list -> list.mapTo(LinkedHashSet()) { it.id } }.collect { ids ->
            val previous = known
            known = ids
            if (previous != null) {
                (ids - previous).forEach { emit(it) }
                (previous - ids).forEach { emit(it) }
            }
        }
    }

    /**
     * Ids of listed accounts whose enabled state or props changed.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun accountContentChanges(): Flow<String> =
        accountRepository.accounts.flatMapLatest { list ->
            if (list.isEmpty()) emptyFlow() else merge(*list.map(::contentChanges).toTypedArray())
        }

    private fun contentChanges(account: Account): Flow<String> =
        combine(account.enabled, account.props) { enabled, props -> enabled to props }
            .distinctUntilChanged()
            .drop(1)
            .map { account.id }
}
