package cz.dorvezo.android.routes

import android.content.Intent
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.commons.IntentSerializer
import kotlinx.serialization.Serializable

/**
 * Dispatch an intent to perform some notification action/s.
 *
 * @see ApplicationTask.NotificationDispatcher
 */
@Serializable
data class NotificationDispatcher(val actionIntents: List<ActionIntent>) : Routes {
    /**
     * Copies the varargs into a List so the data class's equals and hashCode compare actions by
     * content; an array would compare by identity.
     */
    constructor(vararg intent: ActionIntent) : this(intent.toList())

    override val task: AndroidTask get() = ApplicationTask.NotificationDispatcher

    /**
     * Sealed, so the serializer records each element's concrete subclass and can restore it from
     * the list.
     */
    @Serializable
    sealed interface ActionIntent : Routes {
        /**
         * Dispatch an intent that will start an activity.
         */
        @Serializable
        data class ActivityIntent(val intent: LaunchableIntent) : ActionIntent

        /**
         * Dispatch an intent destined to an Android BroadcastReceiver.
         */
        @Serializable
        data class BroadcastIntent(@Serializable(with = IntentSerializer::class) val intent: Intent) : ActionIntent

        /**
         * Dispatch an intent destined to an Android Service.
         */
        @Serializable
        data class ServiceIntent(@Serializable(with = IntentSerializer::class) val intent: Intent) : ActionIntent
    }
}
