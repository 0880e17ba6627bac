package cz.dorvezo.android.reactive.softphone.repository.permissions

import android.content.Intent

/**
 * These permissions require starting an activity with the given intent.
 */
interface IntentPermission : AndroidPermission {
    /**
     * Started as an activity so the user can grant this permission; the subtypes add no members.
     */
    val intent: Intent

    interface CallingAccount : IntentPermission

    interface Alarm : IntentPermission

    interface Dnd : IntentPermission

    interface BatterySaver : IntentPermission

    interface IgnoreBatteryOptimization : IntentPermission
}
