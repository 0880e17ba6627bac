package cz.dorvezo.cloudsoftphone.chime.notification

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.notification.impl.NotificationEmitter
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Notifications of meeting chat messages. Backed by the common notification service instance.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface ChimeNotificationService : ApplicationServices.Service {

    /**
     * [messages] must not be empty.
     */
    fun showChimeChatMessageNotification(
        messages: List<ChimeChatMessage>,
        meetingId: String,
        type: NotificationEmitter.Type,
    )

    fun cancelAllChimeMessageNotifications()

    companion object {
        /**
         * Prefixed with the application id like the other group keys, so builds with different ids
         * never share a group.
         */
        @JvmField
        val CHIME_MESSAGE_GROUP_NAME: String = AndroidUtil.getApplicationId() + "_CHIME_MESSAGE_GROUP"
    }
}
