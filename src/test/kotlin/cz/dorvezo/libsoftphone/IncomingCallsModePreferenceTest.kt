package cz.dorvezo.libsoftphone

import android.os.Looper
import cz.dorvezo.libsoftphone.preferences.IncomingCallsMode
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.preferences.GuiPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The incoming-calls mode is one engine setting ("icm") under two keys: the Kotlin PreferenceKeys key (by the enum's
 * serial names) and the Java Preferences key (the plain strings the Java readers compare). A mode written through
 * either is read through the other.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallsModePreferenceTest {
    @Test
    fun javaAndKotlinKeysReadTheSameMode() {
        enginePreferences()
        val preferences = Instance.getLibsoftphone()!!.preferences
        val key = PreferenceKeys.incomingCallsMode

        CoroutineScope(Dispatchers.Main).launch { preferences.preferencesController.edit { setValue(key, IncomingCallsMode.Push) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("push", GuiPreferences.instance().incomingCallsMode.get())

        GuiPreferences.instance().incomingCallsMode.set("keepAwake")
        // The repository receives the engine's key changes off the main thread.
        repeat(100) { if (preferences.preferencesRepository.getCurrentValue(key) != IncomingCallsMode.KeepAwake) Thread.sleep(20) }
        assertEquals(IncomingCallsMode.KeepAwake, preferences.preferencesRepository.getCurrentValue(key))
    }
}
