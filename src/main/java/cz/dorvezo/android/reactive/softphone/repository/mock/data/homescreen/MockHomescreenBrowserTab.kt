/*
 * Supplies a mock home-screen browser tab whose properties come from in-memory flows instead of
 * real data. Most properties are built from a block that emits values with fixed delays between
 * them. toStateFlow turns that block into a StateFlow shared in the constructor's scope, so each
 * collector sees the latest value. Sharing starts only on the first collector, so no timer runs
 * until something observes the tab.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenBrowserTab
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockBadgeAddress
import cz.dorvezo.commons.loopFlow
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlin.random.Random

class MockHomescreenBrowserTab(private val coroutineScope: CoroutineScope) : HomescreenBrowserTab {

    override val navBarMode: Flow<HomescreenBrowserTab.NavBarMode> = mockNavBarMode()
    override val url: Flow<String> = mockUrl()
    /**
     * url and baseUrl each call mockUrl, so they are two separate state flows with their own
     * timers rather than one shared value.
     */
    override val baseUrl: Flow<String> = mockUrl()
    override val allowIPC: Flow<Boolean> = mockAllowIpc()
    override val allowPermissionRequests: Flow<Boolean> = mockAllowPermission()
    override val id: String = "browser"
    override val icon: Flow<AssetRequest> = mockIcon()
    override val title: Flow<TranslationRequest> = mockTitle()
    override val badgeAddress: Flow<Set<BadgeAddress>> = mockBadge()

    /**
     * The tab starts in the first nav bar mode. Once sharing begins, the first random pick
     * replaces it, and a new mode follows every 30 seconds.
     */
    private fun mockNavBarMode(): StateFlow<HomescreenBrowserTab.NavBarMode> = loopFlow {
        emit(HomescreenBrowserTab.NavBarMode.entries.random(Random))
        delay(30_000L)
    }.toStateFlow(initialValue = HomescreenBrowserTab.NavBarMode.entries.first())

    private fun mockUrl(): StateFlow<String> = loopFlow {
        emit("https://www.google.com")
        delay(30_000L)
        emit("https://www.youtube.com")
        delay(30_000L)
        emit("https://www.android.com")
        delay(30_000L)
    }.toStateFlow(initialValue = "https://www.google.com")

    /**
     * The false initial value can flip at once, because the first emitted value is random.
     */
    private fun mockAllowIpc(): StateFlow<Boolean> = loopFlow {
        emit(Random.nextBoolean())
        delay(60_000L)
    }.toStateFlow(initialValue = false)

    private fun mockAllowPermission(): StateFlow<Boolean> = flow {
        emit(true)
    }.toStateFlow(initialValue = true)

    private fun mockIcon(): StateFlow<AssetRequest> = flow {
        emit(AssetRequest.themeAsset("ic_browser"))
    }.toStateFlow(initialValue = AssetRequest.themeAsset("ic_browser"))

    private fun mockTitle(): StateFlow<TranslationRequest> = loopFlow {
        emit(TranslationRequest.raw("browser"))
        delay(10_000L)
        emit(TranslationRequest.raw("Browser"))
        delay(10_000L)
        emit(TranslationRequest.raw("BROWSER"))
        delay(10_000L)
    }.toStateFlow(initialValue = TranslationRequest.raw("browser"))

    /**
     * This stays a cold flow without toStateFlow, so each collector runs the block anew and gets
     * the single badge set.
     */
    private fun mockBadge(): Flow<Set<BadgeAddress>> = flow {
        emit(setOf(MockBadgeAddress("browser")))
    }

    private fun <T> Flow<T>.toStateFlow(initialValue: T): StateFlow<T> =
        stateIn(coroutineScope, SharingStarted.Lazily, initialValue = initialValue)
}
