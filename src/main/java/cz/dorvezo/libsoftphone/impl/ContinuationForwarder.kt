/*
 * Suspends on the camera manager's acquireCamera and returns whatever it yields.
 */
package cz.dorvezo.libsoftphone.impl

internal class ContinuationForwarder(
    private val source: CameraPrivilegeManager,
)  {
    suspend fun forward() = source.acquireCamera()
}
