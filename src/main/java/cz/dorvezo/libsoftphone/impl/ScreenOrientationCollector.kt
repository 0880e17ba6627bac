/*
 * Turns each Boolean from a flow into accelerometer registration on the handler's orientation
 * listener: true registers it and false unregisters it.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.FlowCollector

internal class ScreenOrientationCollector(
    private val handler: DisplayOrientationCallHandler
) : FlowCollector<Boolean> {
    fun onOrientationChanged(isEnabled: Boolean) {
        log.debug("watchScreenOrientation = $isEnabled")
        if (isEnabled) {
            handler.orientationListener.registerAccelerometer()
        } else {
            handler.orientationListener.unregisterAccelerometer()
        }
    }

    /**
     * Each collected value goes through the same switch as a direct call.
     */
    override suspend fun emit(
        value: Boolean,
    ) {
        onOrientationChanged(value)
    }
}
