/*
 * Produces the phone-state source, choosing the engine implementation by Android version.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

interface AudioEngineFactory {
    suspend fun createAudioEngine(app: Application)

    val stateFlow: StateFlow<PhoneState>

    companion object {
        // Android S and newer use TelephonyCallStateMonitor; older versions build the engine on
        // the main dispatcher. Any exception falls back to the shared PhoneStateMonitor instance.
        suspend fun resolveEngine(): AudioEngineFactory =
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    TelephonyCallStateMonitor()
                } else withContext(Dispatchers.Main, InitialStateLambda())
            }.getOrElse {
                PhoneStateMonitor.instance
            }
    }
}
