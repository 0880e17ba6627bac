package cz.dorvezo.build.engine

import android.app.Notification
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the app's status notification handed to the engine. The engine gives it to
 * the privileged services (PrivilegedManager, whose channel the app builds it on), which show it as the notification
 * of the foreground services holding elevation - posted while one runs, used when the next one starts.
 */
@Implements(Instance.Notifications::class)
class ShadowInstanceNotifications {
    companion object {
        @Implementation @JvmStatic
        fun update(notification: Notification) {
            PrivilegedManager.getInstance().setNotification(notification)
        }
    }
}
