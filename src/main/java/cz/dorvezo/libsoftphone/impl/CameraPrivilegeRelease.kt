/*
 * Switches the owner's camera privilege: true asks the owner to acquire it, false gives up any
 * lease it holds.
 */
package cz.dorvezo.libsoftphone.impl

internal class CameraPrivilegeRelease(private val owner: CameraPrivilegeManager) {
    suspend fun release(enabled: Boolean) {
        if(enabled) {
            owner.acquireCamera()
        } else {
            owner.cameraLease?.let {
                // The field is cleared before release, so a later call finds null and does
                // nothing.
                owner.cameraLease = null
                it.release()
                CameraPrivilegeManager.log.info("Camera privilege released")
            }
        }
    }
}
