/*
 * Supplies a quick-dial homescreen tab whose values come from fixed or timed flows rather than
 * real data. Each input property is built at construction by a private mock function and turned
 * into a StateFlow in coroutineScope through toStateFlow. Display mode is the only state outside
 * code can change: setDisplayMode writes a private MutableStateFlow that displayMode exposes.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenQuickDialTab
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockBadgeAddress
import cz.dorvezo.commons.loopFlow
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import kotlin.random.Random

class MockHomescreenQuickdialTab(
    private val coroutineScope: CoroutineScope
) : HomescreenQuickDialTab {

    override val mode: Flow<HomescreenQuickDialTab.QuickDialMode> = mockQdMode()

    override val importFavorites: Flow<Boolean> = mockImportFavorites()

    override val id: String = "quickdial"

    override val icon: Flow<AssetRequest> = mockIcon()

    override val title: Flow<TranslationRequest> = mockTitle()

    override val badgeAddress: Flow<Set<BadgeAddress>> = mockBadge()


    private val _displayMode =
        MutableStateFlow(HomescreenQuickDialTab.QuickDialDisplayMode.Grid)
    override val displayMode: Flow<HomescreenQuickDialTab.QuickDialDisplayMode> =
        _displayMode

    override fun setDisplayMode(displayMode: HomescreenQuickDialTab.QuickDialDisplayMode) {
        // Passing the value already held emits nothing new, since StateFlow skips equal values.
        _displayMode.update { displayMode }
    }

    /** Input Mocks */
    private fun mockQdMode(): StateFlow<HomescreenQuickDialTab.QuickDialMode> = loopFlow {
        emit(HomescreenQuickDialTab.QuickDialMode.Editable)
        delay(10_000L)
    }.toStateFlow(HomescreenQuickDialTab.QuickDialMode.Editable)

    private fun mockImportFavorites(): StateFlow<Boolean> =
        loopFlow {
            // Random on each emission, so collectors may see the initial false replaced by true.
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)

    /**
     * Emits the same asset as the initial value, so the icon never changes.
     */
    private fun mockIcon(): StateFlow<AssetRequest> =
        flow { emit(AssetRequest.themeAsset("ic_quick_dial")) }.toStateFlow(AssetRequest.themeAsset("ic_quick_dial"))

    private fun mockTitle(): StateFlow<TranslationRequest> =
        loopFlow {
            // Steps through three casings ten seconds apart, starting with the initial value.
            emit(TranslationRequest.raw("quickdial"))
            delay(10_000L)
            emit(TranslationRequest.raw("Quickdial"))
            delay(10_000L)
            emit(TranslationRequest.raw("QUICKDIAL"))
            delay(10_000L)
        }.toStateFlow(TranslationRequest.raw("quickdial"))

    /**
     * A Set of MockBadgeAddress can back the Flow of Set<BadgeAddress> because Flow's type
     * parameter is covariant.
     */
    private fun mockBadge(): StateFlow<Set<MockBadgeAddress>> =
        flow {
            emit(
                setOf(
                    MockBadgeAddress(
                        "quickdial"
                    )
                )
            )
        }.toStateFlow(
            setOf(
                MockBadgeAddress(
                    "quickdial"
                )
            )
        )

    /** Utility functions */
    private fun <T> Flow<T>.toStateFlow(initialValue: T): StateFlow<T> {
        // Lazily starts the upstream at the first collector and keeps it running until
        // coroutineScope ends; until it emits, collectors see initialValue.
        return stateIn(coroutineScope, SharingStarted.Lazily, initialValue)
    }
}
