/*
 * Supplies a home-screen history tab whose properties are StateFlows shared in the given scope,
 * some fixed and some changing on a timer. Every StateFlow is built during construction through
 * toStateFlow, so the scope must be usable before the object exists and must outlive any
 * collectors. The search string is a public MutableStateFlow that callers write to directly.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenHistoryTab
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
import kotlin.random.Random

class MockHomescreenHistoryTab(
    private val coroutineScope: CoroutineScope,
) : HomescreenHistoryTab {

    override val showAccountTitle: Flow<Boolean> = mockShowAccountTitle()

    override val showHistoryExportButton: Flow<Boolean> = mockShowExport()

    override val id: String = "history"

    override val icon: Flow<AssetRequest> = mockIcon()

    override val title: Flow<TranslationRequest> = mockTitle()

    override val badgeAddress: Flow<Set<BadgeAddress>> = mockBadge()

    val _historyEntrySearchString = MutableStateFlow("")
    override val historyEntrySearchString: Flow<String> = _historyEntrySearchString

    /**
     * Each pass of the block emits a random boolean, then waits 1000.times(10) milliseconds, which
     * is ten seconds; collectors see false until the first emission.
     */
    private fun mockShowAccountTitle(): StateFlow<Boolean> = loopFlow {
        emit(Random.nextBoolean())
        delay(1000.times(10))
    }.toStateFlow(initialValue = false)

    private fun mockShowExport(): StateFlow<Boolean> = loopFlow {
        emit(Random.nextBoolean())
        delay(1000.times(10))
    }.toStateFlow(initialValue = false)

    private fun mockIcon() = flow {
        emit(AssetRequest.themeAsset(assetName = "ic_history"))
    }.toStateFlow(AssetRequest.themeAsset(assetName = "ic_history"))

    /**
     * Each pass steps the raw title through three casings with a ten-second pause after each, and
     * the initial value matches the first one.
     */
    private fun mockTitle() = loopFlow {
        emit(TranslationRequest.raw("history"))
        delay(1000.times(10))
        emit(TranslationRequest.raw("History"))
        delay(1000.times(10))
        emit(TranslationRequest.raw("HISTORY"))
        delay(1000.times(10))
    }.toStateFlow(TranslationRequest.raw("history"))

    private fun mockBadge(): StateFlow<Set<MockBadgeAddress>> = flow {
            emit(setOf(MockBadgeAddress("history")))
        }.toStateFlow(
            setOf(
                MockBadgeAddress("history")
            )
        )

    /**
     * SharingStarted.Lazily starts collecting upstream at the first subscriber and never stops,
     * and collectors get initialValue until upstream emits.
     */
    private fun <T> Flow<T>.toStateFlow(initialValue: T): StateFlow<T> = stateIn(
        coroutineScope,
        SharingStarted.Lazily,
        initialValue = initialValue
    )
}
