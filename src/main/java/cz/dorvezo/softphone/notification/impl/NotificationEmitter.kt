package cz.dorvezo.softphone.notification.impl

import android.app.Notification
import android.content.Context
import android.os.Parcelable
import android.service.notification.StatusBarNotification

/**
 * Instances come only from [create]. Notifications are addressed by [Type] plus an optional tag.
 */
interface NotificationEmitter {

    /**
     * Addresses a type of notification.
     */
    interface Type : Parcelable {

        /**
         * Numeric id of this type. [Callback.resolveType] maps such an id back to its [Type].
         */
        val id: Int

        /** Name of this type for display. */
        val displayName: String

        /** @see [Notification.Builder.setOnlyAlertOnce] */
        val onlyAlertOnce: Boolean

        /**
         * Indicates whether the notification should persist across sessions.
         *
         * See also [hideAllNonPersistent] which is called to hide notifications
         * returning false.
         */
        val isPersistentAcrossSessions: Boolean
    }

    companion object {

        /**
         * Public extras key. Changing the string changes the key that every reader looks up.
         */
        const val EXTRA_PERSISTENT_ACROSS_SESSIONS =
            "cz.dorvezo.softphone.notification.PERSISTENT_ACROSS_SESSIONS"

        /**
         * Each call builds a new emitter bound to the given context and callback.
         */
        @JvmStatic
        fun create(context: Context, callback: Callback): NotificationEmitter =
            NotificationEmitterImpl(context, callback)
    }

    /**
     * Only [resolveType] must be implemented. [onEmitted] has an empty default body.
     */
    interface Callback {

        /**
         * Resolves the [Type] belonging to the given notification [id].
         */
        fun resolveType(id: Int): Type

        /**
         * Called after a notification of the given type was emitted.
         */
        fun onEmitted(type: Type, notification: Notification) {}
    }

    /**
     * Shows or updates a notification.
     */
    fun show(type: Type, notification: Notification)

    /**
     * Shows or updates a notification, using the tag parameter.
     */
    fun show(tag: String, type: Type, notification: Notification)

    /**
     * Hides a previously shown notification.
     */
    fun hide(type: Type)

    /**
     * Hides a previously shown notification, using the tag parameter.
     */
    fun hide(tag: String, type: Type)

    /**
     * Checks whether a notification of given type is currently shown.
     */
    fun isShown(type: Type): Boolean

    /**
     * Checks whether a notification of given type is currently shown with the given tag.
     */
    fun isShown(tag: String, type: Type): Boolean

    /**
     * Finds a notification by tag and type.
     *
     * Returns null if no notification is shown.
     */
    fun find(tag: String, type: Type): Notification?

    /**
     * Hides all notifications shown by this object.
     */
    fun hideAll()

    /**
     * Hides all non-persistent notifications shown by this object.
     */
    fun hideAllNonPersistent()

    /**
     * Retrieves all notifications associated with the provided `groupId`.
     *
     * @param groupId the group identifier used to filter the notifications
     * @return a list of StatusBarNotification objects representing the notifications
     *         associated with the specified group
     *
     */
    fun getNotifications(groupId: String): List<StatusBarNotification>
}
