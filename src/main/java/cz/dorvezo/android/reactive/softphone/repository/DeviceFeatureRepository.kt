/*
 * Publishes device capabilities as a StateFlow holding one current snapshot: a performance tier
 * plus back-camera and QR-scanner availability.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.StateFlow

interface DeviceFeatureRepository {

	val deviceFeatures: StateFlow<DeviceFeatures>

	enum class PerformanceProfile {

		High,
		Medium,
		Low
	}

	data class DeviceFeatures(
		val performanceProfile: PerformanceProfile,
		val hasBackCamera: Boolean,
		val hasQRCodeScanner: Boolean,
	)
}
