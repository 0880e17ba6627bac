/*
 * Passes each non-null WebSocket client from a collected flow to the listener's onEvent and
 * ignores null values.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.FlowCollector

internal class TelemetryStateCollector(
    private val telemetryAware: EventListener,
) : FlowCollector<WebSocketClient?> {

    override suspend fun emit(value: WebSocketClient?) {
        value ?: return

        telemetryAware.onEvent(value)
    }
}
