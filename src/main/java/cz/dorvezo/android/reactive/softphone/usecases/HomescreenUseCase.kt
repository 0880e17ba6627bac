/*
 * Builds home-screen state from the home-screen config, badge counts, accounts and preferences,
 * and passes user actions for DND, the default account and favorites on to the repositories. Tab
 * lists from the config become maps of TabInfo keyed by tab id. Each entry combines the tab's
 * icon, optional title, badge count and whether it is the initial tab. Config-derived values are
 * flows that recompute whenever the config or their other sources change.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.repository.BadgeRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenConfig
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenBrowserTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenContactsTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenHistoryTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenKeypadTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenLinkupMessagingTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenLinkupTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenMessagingTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenQuickDialTab
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry
import cz.dorvezo.android.reactive.softphone.usecases.data.TabInfo
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.jvm.optionals.getOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class HomescreenUseCase(
    private val homescreenConfigRepository: HomescreenConfigRepository,
    private val badgeRepository: BadgeRepository,
    private val registrationRepository: RegistrationRepository,
    private val preferencesRepository: PreferencesRepository
) {


    /**
     * A getter, so each read builds a new flow from the config's tab order.
     */
    val tabsState: Flow<Map<String, TabInfo>> get() = toTabState(
        flatMapConfig { it.tabOrder }
    )


    val favoriteTabsState: Flow<Map<String, TabInfo>> get() = toTabState(
        flatMapConfig { it.favorites }
    )

    /**
     * Only enabled accounts are listed, each reduced to id, name, default flag, DND flag and
     * balance.
     */
    val accounts: Flow<List<HomeAccountEntry>> get() = registrationRepository.enabledAccounts.map { it.map { account -> account.toDisplayModel() } }

    fun isImmediateDndEnabled(): Flow<Boolean> = flatMapConfig { it.showImmediateDnd }

    fun isBalanceEnabled(): Flow<Boolean> = flatMapConfig { it.showBalance }

    fun isEditFavoritesEnabled(): Flow<Boolean> = flatMapConfig { it.editFavorites }

    /**
     * This is the app-wide immediate DND preference; changeAccountDnd sets DND for a single
     * account instead.
     */
    fun getDndState(): Flow<Boolean> =
        preferencesRepository.observe(preferencesRepository.preferences.immediateDnd)

    fun setDndState(dndActive: Boolean) {
        preferencesRepository.preferences.immediateDnd.set(dndActive)
    }

    fun setDefaultAccount(id: String) {
        registrationRepository.setDefaultAccount(id)
    }

    fun changeAccountDnd(id: String, dndActive: Boolean) {
        registrationRepository.setAccountDnd(id, dndActive)
    }

    /**
     * Reads the config once; an id with no matching tab is ignored, so only ids present in the
     * config reach setFavorite.
     */
    suspend fun toggleFavoriteTab(id: String, favorite: Boolean) {
        val homescreenConfig = config.first()
        if (homescreenConfig.getTabById(id).getOrNull() == null) return
        homescreenConfig.setFavorite(id, favorite)
    }

    /**
     * Emits a new TabInfo whenever any of the four parts changes, but only after each has emitted
     * once; the badge part switches to the newest set of badge addresses and drops counts for the
     * old set.
     */
    private fun getInfo(tab: HomescreenTab): Flow<TabInfo> =
        combine(
            tab.icon,
            getTitle(tab),
            tab.badgeAddress.flatMapLatest { count(it) },
            tab.isDefault()
        ) { icon, title, badgeCount, isDefault ->
            TabInfo(
                tab.id,
                tab.getType(),
                icon,
                title,
                badgeCount,
                isDefault
            )
        }

    /**
     * True only for the tab whose id equals the config's initial tab id; with tabs a and b and
     * initial tab b, only b reports true.
     */
    private fun HomescreenTab.isDefault(): Flow<Boolean> =
        flatMapConfig { it.initialTab }
            .map { it.id == this.id }

    // Titles are only shown when the configuration enables them
    private fun getTitle(tab: HomescreenTab): Flow<TranslationRequest?> =
        flatMapConfig { it.showTabTitles }
            .flatMapLatest {
                when (it) {
                    true -> tab.title
                    else -> flowOf(null)
                }
            }

    /**
     * The set is spread into the vararg, so all of the tab's addresses go into a single
     * getBadgeCount call.
     */
    private fun count(badgeAddresses: Set<BadgeAddress>): Flow<Int> =
        badgeRepository.getBadgeCount(*badgeAddresses.toTypedArray())

    private val config
        get(): Flow<HomescreenConfig> =
            homescreenConfigRepository.homescreenConfig

    private fun <R> flatMapConfig(transform: (HomescreenConfig) -> Flow<R>): Flow<R> =
        homescreenConfigRepository.flatMapConfig(transform)

    /**
     * Any HomescreenTab subtype not listed throws IllegalStateException, which fails the tab flow
     * that requested it.
     */
    private fun HomescreenTab.getType(): TabInfo.Type = when (this) {
        is HomescreenQuickDialTab -> TabInfo.Type.QuickDial
        is HomescreenContactsTab -> TabInfo.Type.Contacts
        is HomescreenKeypadTab -> TabInfo.Type.Keypad
        is HomescreenMessagingTab -> TabInfo.Type.Messaging
        is HomescreenHistoryTab -> TabInfo.Type.History
        is HomescreenBrowserTab -> TabInfo.Type.Browser
        is HomescreenLinkupTab -> TabInfo.Type.Linkup
        is HomescreenLinkupMessagingTab -> TabInfo.Type.LinkupMessaging
        else -> error("Unknown tab type: $this")
    }

    private fun RegistrationRepository.AccountEntry.toDisplayModel() =
        HomeAccountEntry(
            id,
            accountName,
            isDefault,
            isDndActive,
            balance
        )

    /**
     * flatMapLatest drops the previous tab flows whenever the list changes. combine over an empty
     * list would emit nothing, so an empty list is mapped to an empty map explicitly. associateBy
     * keeps list order, so [a, b] yields a map iterating a and then b; for a duplicate id, the
     * later tab wins.
     */
    private fun toTabState(tabs: Flow<List<HomescreenTab>>): Flow<Map<String, TabInfo>> =
        tabs.flatMapLatest {
            val infos = it.map { tab -> getInfo(tab) }.toList()
            val combined: Flow<List<TabInfo>> =
                if (infos.isNotEmpty()) combine(infos) { values -> values.toList() }
                else flowOf(emptyList())
            combined.map { list -> list.associateBy { tab -> tab.id } }
        }
}
