package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Intent

/**
 * Indirection to the battery-optimisation API.
 */
internal interface BatteryOptimization {

	/**
	 * Settings screen for the exemption, used unchanged as the IgnoreBatteryOptimization intent.
	 */
	val settingsIntent: Intent

	/** Whether the app is exempt from battery optimisation. */
	fun isIgnoring(): Boolean
}
