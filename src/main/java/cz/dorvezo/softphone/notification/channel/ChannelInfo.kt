package cz.dorvezo.softphone.notification.channel

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import androidx.annotation.StringRes

/**
 * Settings of the notification channel serving [intent]. Built with apply on a new instance;
 * variants are made with copy.
 */
data class ChannelInfo(
    val intent: ChannelIntent,
    @StringRes var nameResId: Int = 0,
    var importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    var sound: Uri? = null,
    var useLights: Boolean = false,
    var useVibration: Boolean = false,
    var showBadge: Boolean = false,
    var lockScreenVisibility: Int = Notification.VISIBILITY_PRIVATE,
) {
    /**
     * Describes every setting the platform fixes once a channel exists. The channel id is derived
     * from it, so a change of any of them yields a new channel. The name is left out: channels are
     * renamed in place.
     */
    fun describeContents(): String = listOf(
        intent.javaClass.name + "." + intent,
        "importance=$importance",
        "sound=${sound ?: ""}",
        "lights=$useLights",
        "vibration=$useVibration",
        "badge=$showBadge",
        "lockscreen=$lockScreenVisibility",
    ).joinToString(";")
}
