package cz.dorvezo.softphone.telecom

import cz.dorvezo.libsoftphone.preferences.IncomingCallsMode
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.app.HomeScreens
import dagger.hilt.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Without Google Play services (none under Robolectric) push can't bring incoming calls, so when GuiTelecomService
 * starts it moves the app-wide incoming-calls mode ("icm", given as push by the settings) to keepAwake. The Java key
 * (GuiPreferences) and the Kotlin key (PreferenceKeys, read through the preferences repository) both see the change,
 * and the elevated status notification offers the exit action that keep-awake brings.
 */
@RunWith(RobolectricTestRunner::class)
class PushFallbackJobTest {
    @Test
    fun pushModeWithoutPlayServicesFallsBackToKeepAwake() {
        HomeScreens.bootElevated("push")

        assertEquals("keepAwake", GuiPreferences.instance().incomingCallsMode.get())
        val repository = EntryPoints.get(HomeScreens.context.applicationContext, GuiTelecomService.GuiTelecomServiceEntrypoint::class.java)
            .preferencesRepository()
        // The repository receives the engine's key changes off the main thread.
        repeat(100) { if (repository.getCurrentValue(PreferenceKeys.incomingCallsMode) == null) Thread.sleep(20) }
        assertEquals(IncomingCallsMode.KeepAwake, repository.getCurrentValue(PreferenceKeys.incomingCallsMode))
        assertEquals(HomeScreens.context.getString(cz.dorvezo.gui.R.string.exit),
            HomeScreens.statusNotification().actions.single().title.toString())
    }
}
