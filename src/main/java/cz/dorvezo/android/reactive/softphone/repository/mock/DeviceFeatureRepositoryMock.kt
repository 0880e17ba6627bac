/*
 * Reports one fixed set of device features as a state flow: a medium performance profile, with a
 * back camera and a QR scanner present.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class DeviceFeatureRepositoryMock @Inject constructor() : DeviceFeatureRepository {
    /**
     * The getter builds a new MutableStateFlow on every read, so separate reads share no instance,
     * and nothing ever updates the value.
     */
    override val deviceFeatures: StateFlow<DeviceFeatureRepository.DeviceFeatures> get() = MutableStateFlow(
        DeviceFeatureRepository.DeviceFeatures(
            performanceProfile = DeviceFeatureRepository.PerformanceProfile.Medium,
            hasBackCamera = true,
            hasQRCodeScanner = true
        )
    )
}
