/*
 * Turns a URI, an optional account and the home-screen BLF switch into a live BLF state flow. The
 * inputs are combined into a nullable subscription, and each new subscription replaces the
 * repository flow being followed. With no account, or with BLF turned off, the result is Offline.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.routes.AccountsFilter
import cz.dorvezo.commons.fromSingletonNonNull
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class BlfUseCase(
    private val source: RegistrationRepository.BlfSource,
    private val registrationRepository: RegistrationRepository,
    private val homescreenConfigRepository: HomescreenConfigRepository,
) {
    /**
     * combine waits until the account flow and the enabled flag have each emitted once, then
     * rebuilds the subscription on every change; flatMapLatest cancels the previous repository
     * collection, so only the newest subscription is observed.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getBlfState(
        uri: String,
        accountId: String? = null,
    ): Flow<RegistrationRepository.BlfState> =
        combine(
            flowOf(uri),
            accountId.let(::getAccount),
            getBlfEnabled(),
            ::createSubscription
        )
            .flatMapLatest(::toBlfState)

    /**
     * With an id, the account is looked up through a filter on that id; with null, the
     * repository's default account flow is used instead.
     */
    private fun getAccount(accountId: String? = null) =
        accountId
            ?.let {
                registrationRepository.getAccounts(
                    AccountsFilter()
                        .withIds(it)
                ).fromSingletonNonNull()
            }
            ?: registrationRepository.getDefaultAccount()

    private fun getBlfEnabled() =
        homescreenConfigRepository.flatMapConfig { it.enableBlf }

    private fun createSubscription(
        uri: String,
        account: RegistrationRepository.AccountEntry?,
        enabled: Boolean,
    ) =
        if (account == null || !enabled) {
            // A null subscription is later mapped to Offline, so the repository is never queried
            // for it.
            null
        } else {
            RegistrationRepository.BlfSubscription(
                uri,
                account.id,
                source,
            )
        }

    private fun toBlfState(subscription: RegistrationRepository.BlfSubscription?) =
        subscription
            ?.let(registrationRepository::getBlfState)
            ?: flowOf(RegistrationRepository.BlfState.Offline)
}
