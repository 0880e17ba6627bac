package cz.dorvezo.libsoftphone

import android.os.Looper
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.preferences.GuiSoftphonePreferenceKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The second way into the engine's preferences: an edit sent through the loaded Libsoftphone's preferences
 * controller sets the key (read back typed through the preferences object and through the preferences repository)
 * and a reset edit brings back its default.
 */
@RunWith(RobolectricTestRunner::class)
class PreferencesEditTest {
    @Test
    fun editsThroughTheControllerReachBothPreferenceViews() {
        enginePreferences()
        val libsoftphone = Instance.getLibsoftphone()!!.preferences
        val key = GuiSoftphonePreferenceKeys.rebootStart

        fun edit(value: Boolean?) {
            val job = CoroutineScope(Dispatchers.Main).launch {
                libsoftphone.preferencesController.edit { if (value == null) resetValueToDefault(key) else setValue(key, value) }
            }
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(job.isCompleted)
        }

        // The repository receives the engine's key changes off the main thread.
        fun repositoryValue(expected: Boolean): Any? {
            repeat(100) {
                if (libsoftphone.preferencesRepository.getCurrentValue(key) == expected) return expected
                Thread.sleep(20)
            }
            return libsoftphone.preferencesRepository.getCurrentValue(key)
        }

        val initial = GuiPreferences.instance().rebootStart.get()
        edit(!initial)
        assertEquals(!initial, GuiPreferences.instance().rebootStart.get())
        assertEquals(!initial, repositoryValue(!initial))
        edit(null)
        assertEquals(initial, GuiPreferences.instance().rebootStart.get())
        assertEquals(initial, repositoryValue(initial))
    }
}
