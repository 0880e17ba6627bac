/*
 * Builds the registration data sent for telemetry and holds the current WebSocket client as state.
 * At construction it registers a ConnectionStateHandler on the events stream within the given
 * scope, and observeState forwards each non-null client to a listener.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.content.Context
import android.os.Build
import cz.dorvezo.ali.MutableStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

internal class TelemetryReporter(
    private val _context: Application,
    private val _coroutineScope: CoroutineScope,
     events: MutableStream<EndpointCommand, Unit>,
) {

    /**
     * Starts as null, meaning no client; the collector launched by observeState skips null values.
     */
    val state: MutableStateFlow<WebSocketClient?> = MutableStateFlow(null)
    init {
        events.receiveIn(_coroutineScope, ConnectionStateHandler(this))
    }

    suspend fun collectInfo() =
        RegisterRequest(
            packageId = _context.packageName,
            version = "25.3.34+git.5351.48ca2a8",
            platform = "Android",
            installId = getInstallId(),
            hostname = withContext(Dispatchers.IO) {
                // When this host-name lookup returns null, the manufacturer and model are used
                // instead.
                LocalHostNameLambda()()
            } ?: withContext(Dispatchers.IO) {
                "${Build.MANUFACTURER} ${Build.MODEL}"
            },
        )

    fun getInstallId(): String {
        val telemetryPrefs = _context.createDeviceProtectedStorageContext()
            .getSharedPreferences("${_context.packageName}:telemetry:install_id", Context.MODE_PRIVATE)
        // A stored id is returned as is, so the same id is reused across calls.
        telemetryPrefs.getString("install_id", null)?.let { return it }

        val newInstallId = UUID.randomUUID().toString()
        telemetryPrefs
            .edit()
            .putString("install_id", newInstallId)
            .apply()
        return newInstallId
    }

    fun observeState(

         telemetryAware: EventListener,
    ) {
        // Each call launches another collector, so calling twice forwards every client twice.
        _coroutineScope.launch {
            state.collect(TelemetryStateCollector(telemetryAware))
        }
    }
}
