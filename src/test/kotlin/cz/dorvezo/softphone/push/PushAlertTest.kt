package cz.dorvezo.softphone.push

import android.app.Notification
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.ShadowInstancePush
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A push with an "alert" is not handed to the engine: an alert the app has no text for is shown as the push's own
 * text, and an alert whose selector names no account is dropped. (The app starts once per JVM, so one test.)
 */
@RunWith(RobolectricTestRunner::class)
class PushAlertTest {
    private fun alert(text: String, selector: String? = null) = RemoteMessage(Bundle().apply {
        putString("alert", text)
        selector?.let { putString("s", it) }
    })

    @Test
    fun alertPushesBecomeNotificationsForKnownAccountsOnly() {
        HomeScreens.open(emptyMap(), Home())
        val service = Robolectric.buildService(GuiFirebaseMessagingService::class.java).create().get()
        val engineBefore = ShadowInstancePush.received().size
        fun shownTexts() = CallScreens.notifications().mapNotNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() }

        service.onMessageReceived(alert("Line 1 is back"))
        HomeScreens.idle()
        assertEquals(1, shownTexts().count { it == "Line 1 is back" })

        service.onMessageReceived(alert("Line 2 is back", selector = "nobody"))
        HomeScreens.idle()
        assertEquals(0, shownTexts().count { it == "Line 2 is back" })
        assertEquals(engineBefore, ShadowInstancePush.received().size)
    }
}
