package cz.dorvezo.android.routing

import android.content.Intent

/**
 * Wraps the receiver; activity options default to Basic() when omitted.
 */
fun Intent.toLaunchableIntent(
    activityOptions: SerializableActivityOption = SerializableActivityOption.Basic()
) : LaunchableIntent {
    return LaunchableIntent(this, activityOptions)
}
