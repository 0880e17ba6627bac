/*
 * Fakes the homescreen configuration with random data: a random-length prefix of five fake tabs,
 * plus settings flows that change on timers. Each timed flow becomes a StateFlow in one shared
 * scope on Dispatchers.Default with lazy sharing, so its block starts only once something
 * collects, and until then readers see a random or fixed start value. Favourites begin empty and
 * are the only state callers can change, through setFavorite. All lookups and shuffles work from
 * the same tab list, which is built once.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenConfig
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import cz.dorvezo.commons.loopFlow
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class MockHomescreenConfig : HomescreenConfig {
    /**
     * Declared before the properties below because mockTabs and toStateFlow read it while those
     * properties are initialised; if declared lower, it would still be null at that point.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.Default)

    private val _favorites = MutableStateFlow<List<HomescreenTab>>(emptyList())

    override val tabs: List<HomescreenTab> = mockTabs()
    /**
     * Must come after tabs, since the shuffles read that list during construction.
     */
    override val tabOrder: Flow<List<HomescreenTab>> = mockTabOrder()
    override val favorites: Flow<List<HomescreenTab>> = _favorites
    override val initialTab: Flow<HomescreenTab> = mockInitialTab()
    override val editFavorites: Flow<Boolean> = mockEditFavorites()
    override val showImmediateDnd: Flow<Boolean> = mockShowImmediateDnd()
    override val showTabTitles: Flow<Boolean> = mockShowTabTitles()
    override val showBalance: Flow<Boolean> = mockShowBalance()
    override val enableBlf: Flow<Boolean> = mockEnableBlf()
    override val externalBrowserUrl: Flow<Optional<String>> = mockExternalBrowserUrl()

    /**
     * The first match wins if ids repeat, and an unknown id gives an empty Optional.
     */
    override fun getTabById(tabId: String): Optional<HomescreenTab> =
        Optional.ofNullable(tabs.firstOrNull { it.id == tabId })

    /**
     * indexOf gives -1 for a tab not in the list, which takeIf turns into an empty Optional.
     */
    override fun getTabPosition(tab: HomescreenTab): Optional<Int> =
        Optional.ofNullable(tabs.indexOf(tab).takeIf { it >= 0 })

    override fun setFavorite(tabId: String, favorite: Boolean) {
        // update may rerun this lambda if another thread changes the value first, so the lambda
        // must stay free of side effects.
        _favorites.update { favoriteTabs ->
            val mutableSet = favoriteTabs.toMutableSet()
            // For an unknown id, the non-local return leaves setFavorite with the favourites
            // untouched. The set drops duplicates, so adding a tab twice keeps one copy.
            val tab = getTabById(tabId).getOrNull() ?: return
            if (favorite) {
                mutableSet.add(tab)
            } else {
                mutableSet.remove(tab)
            }
            mutableSet.toList()
        }
    }

    private fun mockTabs(): List<HomescreenTab> {
        val allTabs = listOf(
            MockHomescreenQuickdialTab(coroutineScope),
            MockHomescreenKeypadTab(coroutineScope),
            MockHomescreenHistoryTab(coroutineScope),
            MockHomescreenContactsTab(coroutineScope),
            MockHomescreenBrowserTab(coroutineScope),
        )
        // Picks a count from 1 to 5 inclusive and keeps that many from the front, so quickdial is
        // always present; a count of 2 yields quickdial and keypad.
        return allTabs.take((1..allTabs.size).random())
    }

    private fun mockTabOrder(): StateFlow<List<HomescreenTab>> =
        loopFlow {
            delay(60.seconds)
            // Each emission is a fresh shuffle of the same tabs, and the start value is a separate
            // shuffle, so the order is random from the first minute.
            emit(tabs.shuffled())
        }.toStateFlow(tabs.shuffled())

    private fun mockInitialTab(): StateFlow<HomescreenTab> =
        loopFlow {
            delay(60.seconds)
            emit(tabs.random())
        }.toStateFlow(tabs.random())

    private fun mockEditFavorites(): StateFlow<Boolean> =
        loopFlow {
            // The value is emitted before the delay, so it replaces the random start value as soon
            // as collection begins.
            emit(Random.nextBoolean())
            delay(30.seconds)
        }.toStateFlow(Random.nextBoolean())

    private fun mockShowImmediateDnd(): StateFlow<Boolean> =
        loopFlow {
            emit(Random.nextBoolean())
            delay(10.seconds)
        }.toStateFlow(Random.nextBoolean())

    private fun mockShowTabTitles(): StateFlow<Boolean> =
        loopFlow {
            emit(Random.nextBoolean())
            delay(30.seconds)
        }.toStateFlow(Random.nextBoolean())

    private fun mockShowBalance(): StateFlow<Boolean> =
        loopFlow {
            emit(Random.nextBoolean())
            delay(10.seconds)
        }.toStateFlow(Random.nextBoolean())

    private fun mockEnableBlf(): StateFlow<Boolean> =
        loopFlow {
            emit(Random.nextBoolean())
            delay(60.seconds)
        }.toStateFlow(Random.nextBoolean())

    private fun mockExternalBrowserUrl(): StateFlow<Optional<String>> =
        loopFlow {
            emit("https://www.google.com")
            delay(60.seconds)
            emit("https://www.youtube.com")
            delay(60.seconds)
            emit("https://www.android.com")
            delay(60.seconds)
        }.map { Optional.of(it) }.toStateFlow(Optional.of("https://www.google.com"))

    /**
     * Lazily starts the upstream at the first subscriber and keeps it running in coroutineScope
     * afterwards, even when no subscribers remain.
     */
    private fun <T> Flow<T>.toStateFlow(startValue: T) = stateIn(coroutineScope, SharingStarted.Lazily, startValue)
}
