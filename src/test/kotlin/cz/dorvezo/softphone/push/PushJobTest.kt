package cz.dorvezo.softphone.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.ShadowInstancePush
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * With push on, the provisioned app pushes (Firebase set up by its init provider at the start)
 * through Firebase Cloud Messaging; the token Firebase issues to the app's messaging service is reported to the engine
 * as its push registration id, and a received push's data reaches the engine with its priority. (Here Firebase's own
 * token request fails, without Play services, and is only logged.) The app starts once per JVM, so one test.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    @Test
    fun pushTokenAndMessageReachTheEngine() {
        HomeScreens.open(mapOf("pushNotificationsEnabled" to true), Home())
        assertTrue(Embryo.getService(PushHandlerOwner::class.java).pushHandler is FirebasePushHandler)
        val service = Robolectric.buildService(GuiFirebaseMessagingService::class.java).create().get()

        service.onNewToken("token-1")
        HomeScreens.idle()
        assertEquals("token-1", ShadowInstancePush.registrationId)

        val before = ShadowInstancePush.received().size
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.priority", "high")
            putString("callId", "c-42")
        }))
        HomeScreens.idle()
        val push = ShadowInstancePush.received().drop(before).single()
        assertEquals("c-42", push.data.getChildValue("callId"))
        assertTrue(push.prioritized)
    }
}
