package cz.dorvezo.softphone.notification.impl

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With incoming calls off the status notification says the app is ready and offers no exit action; while the
 * process is elevated a settings change replaces the shown status (kept awake: the account's status with the exit
 * action).
 */
@RunWith(RobolectricTestRunner::class)
class StatusNotificationTest {
    private val app = HomeScreens.context as Application

    private fun shown(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(PrivilegedManager.DEFAULT_NOTIFICATION_ID)
            ?: error("no status notification posted")

    @Test
    fun incomingCallsOffHasNoExitActionUntilKeptAwake() {
        HomeScreens.open(mapOf("tabOrder" to "keypad", "incomingCallsMode" to "off"))
        GuiPreferences.instance().rebootStart.set(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        HomeScreens.idle(3)

        assertEquals(app.getString(R.string.app_ready), shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(shown().actions.isNullOrEmpty())

        GuiPreferences.instance().incomingCallsMode.set("keepAwake")
        HomeScreens.idle()
        assertEquals(app.getString(cz.dorvezo.gui.R.string.exit), shown().actions.single().title.toString())
    }
}
