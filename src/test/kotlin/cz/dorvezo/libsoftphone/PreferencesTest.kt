package cz.dorvezo.libsoftphone

import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.preferences.CloudphonePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The engine's preferences: created as the app's preferences class, each key keeps the type its field declares,
 * reads back what is set, falls back to its (overridden) default on reset, and a change is reported to the
 * engine observer's settings listeners with hasChanged() true only for the changed key.
 */
@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private fun preferences(): CloudphonePreferences {
        assertTrue(CloudphonePreferences.createPreferences())
        return Instance.preferences as CloudphonePreferences
    }

    @Test
    fun keysReadBackWhatIsSetInTheirTypeAndResetToTheOverriddenDefault() {
        val preferences = preferences()
        preferences.maxAccounts.set(3)
        assertEquals(3, preferences.maxAccounts.get())
        preferences.maxAccounts.reset()
        // CloudphonePreferences.overrideDefaults limits the accounts to one.
        assertEquals(1, preferences.maxAccounts.get())
        preferences.eulaUrl.set("https://example.org/eula")
        assertEquals("https://example.org/eula", preferences.eulaUrl.get())
        preferences.lastRateAppQuery.reset()
        assertEquals(0L, preferences.lastRateAppQuery.get())
        preferences.tabOrder.reset()
        assertEquals("", preferences.tabOrder.get())
    }

    @Test
    fun aSettingsChangeReportsOnlyTheChangedKey() {
        val preferences = preferences()
        val previous = Instance.getObserver()
        val seen = mutableListOf<Pair<Boolean, Boolean>>()
        val listeners = object : Listeners() {}.apply {
            register(Listeners.OnSettingsChanged {
                seen += preferences.showTabTitles.hasChanged() to preferences.swipeBetweenTabs.hasChanged()
            })
        }
        Instance.setObserver(listeners)
        try {
            val value = preferences.showTabTitles.get()
            preferences.showTabTitles.set(!value)
            preferences.showTabTitles.set(!value) // the same value again is no change
            assertEquals(listOf(true to false), seen)
            assertEquals(!value, preferences.showTabTitles.get())
            assertEquals(false, preferences.showTabTitles.hasChanged())
        } finally {
            Instance.setObserver(previous)
        }
    }
}
