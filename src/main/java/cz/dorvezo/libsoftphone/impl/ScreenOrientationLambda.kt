/*
 * Collects the handler's enabled flow to toggle the accelerometer, then unregisters it in finally
 * so cancellation or failure does not leave it registered.
 */
package cz.dorvezo.libsoftphone.impl

internal class ScreenOrientationLambda(
    private val handler: DisplayOrientationCallHandler
) {
    internal suspend operator fun invoke() {
        try {
            handler.enabled.collect(ScreenOrientationCollector(handler))
        } finally {
            handler.orientationListener.unregisterAccelerometer()
        }
    }
}
