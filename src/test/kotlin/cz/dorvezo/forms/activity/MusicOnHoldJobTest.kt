package cz.dorvezo.forms.activity

import androidx.appcompat.widget.SwitchCompat
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Music on hold: the settings form's music-on-hold row (see the forms test data) opens the music-on-hold screen
 * with the form the engine describes for it; a value switched there is saved on going back and shows on reopening.
 */
@RunWith(RobolectricTestRunner::class)
class MusicOnHoldJobTest {
    @Test
    fun switchedValueIsSavedOnBackAndShownOnReopening() {
        val opened = SettingsRows.tap("Music on hold")

        val host = SettingsRows.open(opened)
        assertEquals(1, HomeScreens.screens(host).filterIsInstance<MusicOnHoldActivity>().size)
        val switch = switch(host)
        assertFalse(switch.isChecked)
        switch.performClick()
        host.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle(3)
        assertEquals(true, Preferences.Key<Boolean>("musicOnHoldEnabled").get())

        assertTrue(switch(SettingsRows.open(opened)).isChecked)
    }

    private fun switch(host: GuiScreenActivity): SwitchCompat =
        SettingsRows.views(host.window.decorView).filterIsInstance<SwitchCompat>().single()
}
