package cz.dorvezo.softphone.message.data

import androidx.core.app.NotificationCompat
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.Timestamp

/**
 * Represents a notification with inbox style.
 *
 * @param style The style of the notification.
 * @param timestamp The timestamp of the notification.
 * @param title The title of the notification.
 * @param text The message text of the notification.
 * @param streamKey The key of the stream to which the notification belongs.
 * @param streamParty The stream party associated with this notification group.
 * @param onlyAlertOnce Indicates whether the user should be notified only once about this notification group. By default, it is set to false.
 */
data class NotificationGroup(
    val style: NotificationCompat.InboxStyle,
    val timestamp: Timestamp,
    val title: String?,
    val text: String?,
    val streamKey: String,
    val streamParty: StreamParty?,
    var onlyAlertOnce: Boolean = false
) {
    /**
     * Declared in the body, so count is left out of equals, hashCode and copy, and a copy starts
     * again at 1. It starts at 1 because the group is created with its first notification, and
     * from outside it can only rise through incrementCount.
     */
    var count = 1; private set

    fun incrementCount() {
        count++
    }
}
