package cz.dorvezo.softphone.app

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.ShadowInstanceState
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
 * After a login with the account kept awake, the app's status notification goes to the engine; once the
 * process is elevated (boot with reboot start on) the PhoneCall foreground service shows it. Its exit action opens
 * the ExitDialog route in the screen host; confirming asks the engine to terminate and the app goes into Exiting. The
 * process exit that follows (System.exit) is not run: the looper is turned only until the click has been taken.
 */
@RunWith(RobolectricTestRunner::class)
class ExitDialogJobTest {
    @Test
    fun exitActionOfTheStatusNotificationAsksAndExits() {
        HomeScreens.bootElevated("keepAwake")
        val exit = HomeScreens.statusNotification().actions.single()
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
