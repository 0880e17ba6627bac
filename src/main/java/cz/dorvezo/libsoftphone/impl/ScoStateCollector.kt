/*
 * Reads the routes' SCO state channel, logs each state and copies it into the owner's connection
 * state one to one: disconnected, connecting or connected.
 */
package cz.dorvezo.libsoftphone.impl

internal class ScoStateCollector(private val owner: AudioRoutingManager) {

    suspend fun run() {
        // Iterating a channel suspends between items and ends only when the channel is closed, so
        // run continues until then or until it is cancelled.
        for (scoState in owner.routes.scoStateEvents) {
            when (scoState) {
                BluetoothScoState.ScoAudioStateDisconnected -> {
                    AudioRoutingManager.log.info("SCO audio disconnected")
                    owner.mutableState.value = AudioRoutingManager.ConnectionState.Disconnected
                }
                BluetoothScoState.ScoAudioStateConnecting -> {
                    AudioRoutingManager.log.info("SCO audio connecting")
                    owner.mutableState.value = AudioRoutingManager.ConnectionState.Connecting
                }
                BluetoothScoState.ScoAudioStateConnected -> {
                    AudioRoutingManager.log.info("SCO audio connected")
                    owner.mutableState.value = AudioRoutingManager.ConnectionState.Connected
                }
            }
        }
    }
}
