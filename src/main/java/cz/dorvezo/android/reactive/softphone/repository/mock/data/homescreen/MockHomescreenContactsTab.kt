/*
 * Supplies fake data for the home screen contacts tab, so the screen can run without real contact
 * sources. Most properties come from a timed emission script that toStateFlow turns into a state
 * flow, shared in the constructor's coroutineScope. Each such flow starts only when it is first
 * collected. The selected contact source is the one value callers write, through
 * setSelectedContactSource, and read back from selectedContactSource.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenDialActions
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenContactsTab
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockBadgeAddress
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.commons.loopFlow
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

internal class MockHomescreenContactsTab(
    private val coroutineScope: CoroutineScope,
) : HomescreenContactsTab {
    /**
     * Each initializer runs at construction and needs coroutineScope, which is already set as a
     * constructor property. badgeAddress alone stays a plain cold flow with no initial value.
     */
    override val contactSources: Flow<Set<ContactSource.Type>> = mockContactSources()
    override val showContactsWithoutNumber: Flow<Boolean> = mockContactWithoutNumbers()
    override val dialActionButtonSet: Flow<HomescreenDialActions> = mockDialActions()
    override val id: String = "contacts"
    override val icon: Flow<AssetRequest> = mockIcon()
    override val title: Flow<TranslationRequest> = mockTitle()
    override val badgeAddress: Flow<Set<BadgeAddress>> = mockBadge()

    /**
     * Starts at null, meaning no source is chosen. Setting a value equal to the current one does
     * not notify collectors.
     */
    val _selectedContactSource = MutableStateFlow<ContactSource.Type?>(null)
    override val selectedContactSource: Flow<ContactSource.Type?>
        get() = _selectedContactSource

    override fun setSelectedContactSource(source: ContactSource.Type?) {
        _selectedContactSource.value = source
    }

    // Repeatedly narrows the available sources, one step per minute.
    private fun mockContactSources(): StateFlow<Set<ContactSource.Type>> = loopFlow {
        // A collector first sees the AddressBook-only initial value, then three sources. After
        // 60000 ms (one minute) it sees two, and after two minutes one.
        emit(setOf(ContactSource.Type.AddressBook, ContactSource.Type.Google, ContactSource.Type.Office365))
        delay(60000L)
        emit(setOf(ContactSource.Type.AddressBook, ContactSource.Type.Google))
        delay(60000L)
        emit(setOf(ContactSource.Type.AddressBook))
        delay(60000L)
    }.toStateFlow(setOf(ContactSource.Type.AddressBook))

    /**
     * A fresh random flag is drawn on each pass, so collectors see false until the first emission.
     */
    private fun mockContactWithoutNumbers(): StateFlow<Boolean> = loopFlow {
        emit(Random.nextBoolean())
        delay(60000L)
    }.toStateFlow(false)

    /**
     * Switches every 30 seconds between the three-action lists and the single-action lists. The
     * initial value repeats the first, fuller set.
     */
    private fun mockDialActions(): StateFlow<HomescreenDialActions> = loopFlow {
        emit(
            HomescreenDialActions(
                listOf(
                    DialAction.AUTO_CALL,
                    DialAction.TEXT,
                    DialAction.GSM_CALL,
                ),
                listOf(
                    DialAction.VOICE_CALL,
                    DialAction.VIDEO_CALL,
                    DialAction.GSM_CALL,
                )
            )
        )
        delay(30000L)
        emit(
            HomescreenDialActions(
                listOf(
                    DialAction.AUTO_CALL
                ),
                listOf(
                    DialAction.VOICE_CALL
                )
            )
        )
        delay(30000L)
    }.toStateFlow(
        HomescreenDialActions(
            listOf(
                DialAction.AUTO_CALL,
                DialAction.TEXT,
                DialAction.GSM_CALL,
            ),
            listOf(
                DialAction.VOICE_CALL,
                DialAction.VIDEO_CALL,
                DialAction.GSM_CALL,
            )
        )
    )

    /**
     * Emits once, the same asset as the initial value, so the icon stays fixed.
     */
    private fun mockIcon(): StateFlow<AssetRequest> = flow {
        emit(AssetRequest.themeAsset("ic_contacts"))
    }
        .toStateFlow(AssetRequest.themeAsset("ic_contacts"))

    /**
     * Steps through three casings of the same raw text, 10 seconds apart.
     */
    private fun mockTitle(): StateFlow<TranslationRequest> = loopFlow {
        emit(TranslationRequest.raw("contacts"))
        delay(10000L)
        emit(TranslationRequest.raw("Contacts"))
        delay(10000L)
        emit(TranslationRequest.raw("CONTACTS"))
        delay(10000L)
    }
        .toStateFlow(TranslationRequest.raw("contacts"))

    /**
     * Emits a single one-entry set for each collection. It can serve badgeAddress only because
     * MockBadgeAddress is a BadgeAddress.
     */
    private fun mockBadge(): Flow<Set<MockBadgeAddress>> = flow {
        emit(setOf(MockBadgeAddress("contacts")))
    }

    /**
     * Lazily starts collecting upstream at the first subscriber and keeps it running while
     * coroutineScope is active. Until the first emission, readers get initialValue.
     */
    private fun <T> Flow<T>.toStateFlow(initialValue: T) = stateIn(
        coroutineScope,
        SharingStarted.Lazily,
        initialValue,
    )
}
