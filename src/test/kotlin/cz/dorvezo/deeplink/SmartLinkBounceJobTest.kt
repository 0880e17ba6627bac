/*
 * Calls the app interface's showNotification the way the engine does. It then finds the posted
 * notification titled Account and replays its content intent into a screen host. The route in that
 * intent must be a SmartLinkBounce that carries the link. Running the bounce must start an intent
 * whose route is the settings form named by the link's last segment, and the bounce host must then
 * finish.
 */
package cz.dorvezo.deeplink

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.SmartLinkBounce
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.appinterface.NativeGuiAppInterface
import cz.dorvezo.libsoftphone.data.push.ActionRequest
import cz.dorvezo.libsoftphone.data.push.NotificationPersistence
import cz.dorvezo.libsoftphone.data.push.NotificationRequest
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A persistent notification the engine asks for with a smart link as its app path opens, when tapped, the
 * smart-link bounce screen, which has the engine run the link (here: the settings form it names) and closes.
 */
@RunWith(RobolectricTestRunner::class)
class SmartLinkBounceJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun notificationWithSmartLinkOpensTheBounceScreen() {
        HomeScreens.open(mapOf("tabOrder" to "keypad"))
        // The title Account is what the notification lookup below matches on; the action request
        // carries the smart link that the bounce route must hold.
        val request = NotificationRequest(
            "n1", "Account", null, "Check your accounts", ActionRequest("app:///settings/accountlist"),
            NotificationPersistence.Persistent, null,
        )
        // The constructor is not accessible, so it is opened by reflection to call
        // showNotification directly.
        NativeGuiAppInterface::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            .showNotification(request) // as the engine calls it
        HomeScreens.idle()
        // Drains the intents started while Home opened, so the next one read is the one the bounce
        // starts.
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single { it.contentIntent != null && it.extras.getString("android.title") == "Account" }
        // The saved intent is what a tap would deliver; its route is checked before the same
        // intent starts the host.
        val tap = shadowOf(posted.contentIntent).savedIntent
        val bounce = tap.getNavigationRequest(app.classLoader)!!.destinations.single().route as SmartLinkBounce
        assertEquals("app:///settings/accountlist", bounce.smartLink)
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, tap).setup().get()
        HomeScreens.idle()

        val opened = shadowOf(app).nextStartedActivity
        val route = opened.getNavigationRequest(app.classLoader)!!.destinations.single().route as Settings
        assertEquals(Form.FormData.Name("accountlist"), route.data)
        assertTrue(host.isFinishing)
    }
}
