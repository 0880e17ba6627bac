package cz.dorvezo.softphone.app

import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.ShadowInstanceState
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J28: after a login with the account kept awake, the app's status notification goes to the engine; once the
 * process is elevated (boot with reboot start on) the PhoneCall foreground service shows it. Its exit action opens
 * the ExitDialog route in the screen host; confirming asks the engine to terminate and the app goes into Exiting. The
 * process exit that follows (System.exit) is not run: the looper is turned only until the click has been taken.
 */
@RunWith(RobolectricTestRunner::class)
class ExitDialogJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun exitActionOfTheStatusNotificationAsksAndExits() {
        HomeScreens.open(mapOf("tabOrder" to "keypad", "incomingCallsMode" to "keepAwake"))
        GuiPreferences.instance().rebootStart.set(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        HomeScreens.idle(3)

        val manager = app.getSystemService(NotificationManager::class.java)
        val status = shadowOf(manager).getNotification(PrivilegedManager.DEFAULT_NOTIFICATION_ID)
            ?: error("no status notification posted")
        val exit = status.actions.single()
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(exit.actionIntent).savedIntent).setup().get()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(host).last() is ExitDialogActivity)
        val requests = ShadowInstanceState.terminationRequests

        val necromancer = Embryo.getService(Necromancer::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the click on through the main looper; stop as soon as it has been taken.
        val looper = shadowOf(Looper.getMainLooper())
        while (necromancer.terminationState() == Necromancer.TerminationState.Idle && !looper.isIdle) looper.runOneTask()

        assertEquals(Necromancer.TerminationState.Exiting, necromancer.terminationState())
        assertTrue(ShadowInstanceState.terminationRequests > requests)
    }
}
