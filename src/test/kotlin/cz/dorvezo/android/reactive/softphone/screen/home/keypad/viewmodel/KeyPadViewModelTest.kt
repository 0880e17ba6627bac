/*
 * Builds KeyPadViewModel over the keypad repository mock and a stub config repository whose tab
 * lookup always returns one mock keypad tab. It then feeds key events and reads the typed number.
 * The main looper is idled after each event, so the state is current before the next event or the
 * final read.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel

import android.os.Looper
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenConfig
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import cz.dorvezo.android.reactive.softphone.repository.mock.KeypadRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen.MockHomescreenKeypadTab
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData.Key
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The keypad tab's typed number, over the keypad repository the app binds (its mock's keys) and a keypad tab.
 */
@RunWith(RobolectricTestRunner::class)
class KeyPadViewModelTest {
    /**
     * Its id is passed to the model below, and the stub returns this same tab for any id asked
     * for.
     */
    private val keypadTab = MockHomescreenKeypadTab(CoroutineScope(Dispatchers.Default))
    private val configs = object : HomescreenConfigRepository {
        // Emits nothing; the tab reaches the model through getHomescreenTabConfig below.
        override val homescreenConfig: Flow<HomescreenConfig> = emptyFlow()
        // The cast is unchecked and holds only while the requested type is one the mock keypad tab
        // is.
        @Suppress("UNCHECKED_CAST")
        override fun <T : HomescreenTab> getHomescreenTabConfig(tabId: String): Flow<T> = flowOf(keypadTab as T)
    }
    private val model = KeyPadViewModel(keypadTab.id, KeypadRepositoryMock(), configs)

    /**
     * Starts collecting uiState before the first event and returns inputNumber after the last one.
     */
    private fun type(vararg events: KeyEvent): String {
        // The screen's collection of the state, which keeps the keys' contents loaded.
        model.uiState.launchIn(MainScope())
        shadowOf(Looper.getMainLooper()).idle()
        events.forEach { event ->
            model.onKeyEvent(event)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return model.uiState.value.inputNumber
    }

    @Test
    fun aTapPressedThenReleasedEntersItsDigitOnce() {
        // Press followed by Release of one key yields a single "5", so the digit is entered on one
        // of the two events, not on both.
        assertEquals("5", type(KeyEvent.Press(Key.KEY_5), KeyEvent.Release(Key.KEY_5)))
    }

    @Test
    fun theLastRowEntersItsSymbols() {
        // Presses alone, without releases, enter *, 0 and # for KEY_10, KEY_11 and KEY_12 in that
        // order.
        assertEquals("*0#", type(KeyEvent.Press(Key.KEY_10), KeyEvent.Press(Key.KEY_11), KeyEvent.Press(Key.KEY_12)))
    }
}
