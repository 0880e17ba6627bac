package cz.dorvezo.softphone.notification

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.internal.location.LocationStateManager
import cz.dorvezo.libsoftphone.internal.location.LocationUseCase
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Once the app is started, location tracking reported by the SDK's location state (as its location service does
 * when it starts and stops) shows an ongoing notification naming what the location is shared for, and the end of
 * tracking removes it.
 */
@RunWith(RobolectricTestRunner::class)
class LocationNotificationJobTest {
    @Test
    fun trackingShowsTheSharingNotificationUntilItEnds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchApp()
        val state = SDKServices.get(LocationStateManager::class.java)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // The location notice has its own id, next to the privileged services' notification.
        val id = PrivilegedManager.DEFAULT_NOTIFICATION_ID + 1000

        state.onStateChanged(setOf(LocationUseCase.Call, LocationUseCase.Registration))
        HomeScreens.idle(3)
        val shown = notifications.getNotification(id)
        val uses = app.getString(R.string.notification_location_sharing_for_call) + ", " +
            app.getString(R.string.notification_location_sharing_for_registration)
        assertEquals(app.getString(R.string.notification_location_sharing, uses),
            shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)

        state.onLocationStateFinished()
        HomeScreens.idle(3)
        assertNull(notifications.getNotification(id))
    }
}
