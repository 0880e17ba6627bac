/*
 * Holds a connection state that starts as Disconnected, and at construction launches two
 * coroutines in the given scope: one runs ScoMonitorStarter with the context and audio manager,
 * the other runs ScoStateCollector. Both receive this manager, so they can reach routes and
 * mutableState.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Tracks the audio route connection state. */
internal class AudioRoutingManager(
    context: Application,
    coroutineScope: CoroutineScope,
    audioManager: AudioManager
) {
    internal val routes = ScoStateReceiver()
    internal val mutableState: MutableStateFlow<ConnectionState> =
        MutableStateFlow(ConnectionState.Disconnected)
    /**
     * Read-only view for callers; writes go through mutableState.
     */
    val stateFlow: StateFlow<ConnectionState> = mutableState.asStateFlow()

    /**
     * Placed after the property declarations so routes and mutableState already hold values when
     * the launched code reads this instance.
     */
    init {
        coroutineScope.launch { ScoMonitorStarter(this@AudioRoutingManager, context, audioManager).run() }
        coroutineScope.launch { ScoStateCollector(this@AudioRoutingManager).run() }
    }

    enum class ConnectionState {
        Disconnected,
        Connecting,
        Connected
    }

    companion object {

    }
}
