/*
 * Combines the latest isAudioRouting and isRoutingTest values from the owner into a
 * CallActivityChanged and sends each result to owner.rtpJni.callActivityChanged.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.rtp.CallActivityChanged
import cz.dorvezo.libsoftphone.telecom.TelecomCallManager
import kotlinx.coroutines.flow.combine

internal class CallActivityCollector(private val owner: TelecomCallManager) {
    suspend fun run() {
        // Nothing is emitted until both flows have produced a value; after that, a change in
        // either one emits again.
        combine(owner.isAudioRouting, owner.isRoutingTest) { anyCallActive, anyCallRingingRemotely ->
            CallActivityChanged(anyCallActive, anyCallRingingRemotely)
        }
            .collect { value ->
                owner.rtpJni.callActivityChanged.send(value)
            }
    }
}
