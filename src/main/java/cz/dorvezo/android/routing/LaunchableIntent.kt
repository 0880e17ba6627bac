/*
 * Wraps a serializable Intent together with its activity options, so it can be started directly or
 * turned into an activity PendingIntent. Both paths build the options Bundle from the given
 * context.
 */
package cz.dorvezo.android.routing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import cz.dorvezo.commons.IntentSerializer
import kotlinx.serialization.Serializable

@Serializable
open class LaunchableIntent(
    @Serializable(with = IntentSerializer::class)
    val intent: Intent,
    val activityOptions: SerializableActivityOption,
) {
    fun launch(context: Context): Boolean {
        // Checks resolution first, so an intent with no matching activity returns false instead of
        // letting startActivity throw.
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        context.startActivity(intent, activityOptions.toBundle(context))
        return true
    }

    fun toActivityPendingIntent(
        context: Context,
        requestCode: Int,
        flags: Int
    ): PendingIntent {
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flags,
            activityOptions.toBundle(context)
        )
    }
}

/**
 * Uses Basic options when the caller passes none.
 */
fun Intent.toLaunchableIntent(
    activityOptions: SerializableActivityOption = SerializableActivityOption.Basic()
) : LaunchableIntent {
    return LaunchableIntent(this, activityOptions)
}
