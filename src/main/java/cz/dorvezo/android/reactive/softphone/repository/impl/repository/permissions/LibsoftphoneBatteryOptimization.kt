/*
 * Adapts BatteryOptimization to static BatteryOptimizationUtil calls and keeps no state of its
 * own.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Intent
import cz.dorvezo.libsoftphone.internal.BatteryOptimizationUtil
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LibsoftphoneBatteryOptimization @Inject constructor() : BatteryOptimization {
    override fun isIgnoring(): Boolean = BatteryOptimizationUtil.isIgnoring()
    /**
     * A getter, so the intent is fetched from the utility on every access.
     */
    override val settingsIntent: Intent get() = BatteryOptimizationUtil.getIgnoreIntent()
}
