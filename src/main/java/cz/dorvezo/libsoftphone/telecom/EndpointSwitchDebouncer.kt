/*
 * Watches the session's current audio endpoint and checks it with BluetoothEndpointFixer only once
 * it has stayed unchanged for two seconds.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

@OptIn(FlowPreview::class, ExperimentalTime::class)
internal class EndpointSwitchDebouncer(private val controller: TelecomCallSession) {
    suspend fun watch() {
        // collect suspends while the flow runs; an endpoint replaced within two seconds is never
        // checked.
        controller.currentAudioEndpoint
            .filterNotNull()
            .debounce(2.seconds)
            .collect(BluetoothEndpointFixer(controller))
    }
}
