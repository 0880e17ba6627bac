package cz.dorvezo.softphone.notification.impl

import android.app.Application
import android.app.Notification
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * With incoming calls off the status notification says the app is ready and offers no exit action; while the
 * process is elevated a settings change replaces the shown status (kept awake: the account's status with the exit
 * action).
 */
@RunWith(RobolectricTestRunner::class)
class StatusNotificationTest {
    private val app = HomeScreens.context as Application

    @Test
    fun incomingCallsOffHasNoExitActionUntilKeptAwake() {
        HomeScreens.bootElevated("off")

        assertEquals(app.getString(R.string.app_ready), HomeScreens.statusNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(HomeScreens.statusNotification().actions.isNullOrEmpty())

        GuiPreferences.instance().incomingCallsMode.set("keepAwake")
        HomeScreens.idle()
        assertEquals(app.getString(cz.dorvezo.gui.R.string.exit), HomeScreens.statusNotification().actions.single().title.toString())
    }
}
