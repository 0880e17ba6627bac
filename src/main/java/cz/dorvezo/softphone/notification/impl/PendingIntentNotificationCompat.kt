package cz.dorvezo.softphone.notification.impl

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Parcel
import androidx.core.app.NotificationCompat

/**
 * PendingIntent flags and request-code helpers for notification intents.
 */
object PendingIntentNotificationCompat {

    /**
     * @return [PendingIntent.FLAG_MUTABLE] (where the platform knows it) when [mutable], otherwise
     * [PendingIntent.FLAG_IMMUTABLE]
     */
    @JvmStatic
    fun getPendingIntentMutabilityFlag(mutable: Boolean): Int = when {
        !mutable -> PendingIntent.FLAG_IMMUTABLE
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
        else -> 0
    }

    /**
     * A content intent has to stay mutable as soon as one of the notification's actions takes
     * remote input (the system fills the input into the intents of that notification).
     */
    @JvmStatic
    fun getMutabilityFlag(actions: List<NotificationCompat.Action>?): Int =
        getPendingIntentMutabilityFlag(actions.orEmpty().any { !it.remoteInputs.isNullOrEmpty() })

    /**
     * Bytes describing the whole intent (action, data, component and extras), for deriving a
     * request code: equal intents give equal bytes.
     */
    @JvmStatic
    fun serializeIntent(intent: Intent): ByteArray {
        val parcel = Parcel.obtain()
        return try {
            intent.writeToParcel(parcel, 0)
            parcel.marshall()
        } catch (e: RuntimeException) {
            // Intents carrying binders or file descriptors can't be marshalled; their URI form
            // still holds action, data, component and the plain extras.
            intent.toUri(Intent.URI_INTENT_SCHEME).toByteArray(Charsets.UTF_8)
        } finally {
            parcel.recycle()
        }
    }
}
