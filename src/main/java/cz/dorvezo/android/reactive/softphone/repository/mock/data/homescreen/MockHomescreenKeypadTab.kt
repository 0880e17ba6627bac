/*
 * Supplies a keypad tab whose settings change on their own over time, with no backend behind it.
 * Each property is built at construction by a private helper that turns a producing flow into a
 * StateFlow through toStateFlow, so all of them share the constructor's coroutineScope. No
 * producer runs until its property is first collected. id, icon and badge stay fixed, while the
 * toggles, edit mode and title producers pause 10 seconds between values.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenKeypadTab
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

class MockHomescreenKeypadTab(
    private val coroutineScope: CoroutineScope
) : HomescreenKeypadTab {
    /**
     * Starts as the first enum entry, then a random entry is emitted each round. A draw equal to
     * the current value reaches no collector, because StateFlow drops equal values.
     */
    override val allowEditNumber: Flow<HomescreenKeypadTab.AllowEditKeypadNumber> =
        mockAllowEditNumber()
    override val showGSMButton: Flow<Boolean> = mockShowGsmButton()
    override val t9ContactsSearch: Flow<Boolean> = mockT9Search()
    override val keyTones: Flow<Boolean> = mockKeyTones()
    override val voiceMailButtonAlwaysVisible: Flow<Boolean> = mockVoiceMailButtonVisible()
    override val sendDtmf: Flow<Boolean> = mockSendDtmf()

    override val id: String = "keypad"
    override val icon: Flow<AssetRequest> = mockIcon()
    override val title: Flow<TranslationRequest> = mockTitle()
    override val badgeAddress: Flow<Set<BadgeAddress>> = mockBadge()
    private fun mockAllowEditNumber(): StateFlow<HomescreenKeypadTab.AllowEditKeypadNumber> {
        return loopFlow<HomescreenKeypadTab.AllowEditKeypadNumber> {
            emit(HomescreenKeypadTab.AllowEditKeypadNumber.entries.random())
            delay(10_000L)
        }.toStateFlow(HomescreenKeypadTab.AllowEditKeypadNumber.entries.first())
    }

    private fun mockShowGsmButton(): StateFlow<Boolean> {
        return loopFlow<Boolean> {
            // This is a coin flip. Since StateFlow skips repeats, false followed by false shows
            // collectors only one false, so visible changes can be more than 10 seconds apart.
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)
    }

    private fun mockT9Search(): StateFlow<Boolean> {
        return loopFlow<Boolean> {
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)
    }

    private fun mockKeyTones(): StateFlow<Boolean> {
        return loopFlow<Boolean> {
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)
    }

    private fun mockVoiceMailButtonVisible(): StateFlow<Boolean> {
        return loopFlow<Boolean> {
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)
    }
    private fun mockSendDtmf(): StateFlow<Boolean> {
        return loopFlow<Boolean> {
            emit(Random.nextBoolean())
            delay(10_000L)
        }.toStateFlow(false)
    }

    private fun mockIcon(): StateFlow<AssetRequest> {
        return flow {
            // This emits the same asset as the initial value, so collectors only ever get the
            // ic_keypad theme asset.
            emit(AssetRequest.themeAsset("ic_keypad"))
        }.toStateFlow(AssetRequest.themeAsset("ic_keypad"))
    }

    private fun mockTitle(): StateFlow<TranslationRequest> {
        // Steps through three casings of the same raw text with 10 second pauses, so one pass
        // takes 30 seconds.
        return loopFlow<TranslationRequest> {
            emit(TranslationRequest.raw("keypad"))
            delay(10_000L)
            emit(TranslationRequest.raw("Keypad"))
            delay(10_000L)
            emit(TranslationRequest.raw("KEYPAD"))
            delay(10_000L)
        }.toStateFlow(TranslationRequest.raw("keypad"))
    }

    /**
     * Declared with MockBadgeAddress, yet the result is assigned to a property of type
     * Flow<Set<BadgeAddress>>. This compiles because Set and Flow are covariant in their element
     * type.
     */
    private fun mockBadge(): StateFlow<Set<MockBadgeAddress>> {
        return flow {
            emit(setOf(MockBadgeAddress("keypad")))
        }.toStateFlow(setOf(MockBadgeAddress("keypad")))
    }

    /**
     * With SharingStarted.Lazily, collecting the source starts in coroutineScope at the first
     * subscriber and never stops while that scope lives. Readers before the first emission see
     * initialValue. coroutineScope is a constructor property, so it is already set when the
     * property initializers above call this.
     */
    private fun <T> Flow<T>.toStateFlow(initialValue: T): StateFlow<T> {
        return stateIn(coroutineScope, SharingStarted.Lazily, initialValue)
    }
}
