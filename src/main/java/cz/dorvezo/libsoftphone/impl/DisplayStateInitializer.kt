/*
 * Creates the audio engine that AudioEngineFactory resolves and mirrors the engine's state flow
 * into the AppStateHolder.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DisplayStateInitializer(
    private val scope: CoroutineScope,
    private val application: Application,
    private val displayState: AppStateHolder
) {
    suspend operator fun invoke() {
        val engine = AudioEngineFactory.resolveEngine()
        // Collection is launched before createAudioEngine and keeps copying each state into
        // displayState for as long as scope lives.
        scope.launch {
            engine.stateFlow.collect { displayState.state.value = it }
        }
        engine.createAudioEngine(application)
    }

}
