package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.rtp.OnVideoModeChanged
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.AcquireResult
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.Lease
import cz.dorvezo.libsoftphone.elevation.Privilege
import java.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class CameraPrivilegeManager(
    coroutineScope: CoroutineScope,
    videoStateRepository: VideoModeState,
    private val privilegedManager: PrivilegeAcquirer
) {
    /**
     * Null until an acquire succeeds.
     */
    internal var cameraLease: Lease? = null

    init {
        // distinctUntilChanged fires the handler only when the outgoing state flips; a change of the
        // incoming video alone maps true to true, so nothing is emitted.
        videoStateRepository.state
            .outgoingFlow()
            .distinctUntilChanged()
            .onEach { CameraPrivilegeRelease(this).release(it) }
            .launchIn(coroutineScope)
    }

    suspend fun acquireCamera() {
        // Repeated calls keep the existing lease instead of acquiring a second one.
        if (cameraLease != null) return // already acquired
        val encodingResult = privilegedManager.acquire(EnumSet.of(Privilege.Camera))
        when (encodingResult) {
            is Lease -> {
                CameraPrivilegeManager.log.info("Camera privilege acquired")
                cameraLease = encodingResult
            }
            is AcquireResult.Failure -> {
                // On failure the lease stays null, so the next call tries again.
                CameraPrivilegeManager.log.error("Failed to acquire the camera privilege: ${encodingResult.error}")
            }
        }
    }

    companion object {
        private fun Flow<OnVideoModeChanged>.outgoingFlow(): Flow<Boolean> =
            // Only the outgoing (camera) side needs the privilege.
            map { it.outgoing }
    }
}
