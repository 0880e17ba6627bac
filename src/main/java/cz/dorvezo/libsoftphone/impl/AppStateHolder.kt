/*
 * Holds the phone state, starting at Idle, and launches a DisplayStateInitializer in the given
 * scope that receives this holder so it can update that state.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class AppStateHolder(
    context: Application,
    coroutineScope: CoroutineScope,
) {
    internal val state = MutableStateFlow(PhoneState.Idle)
    val stateFlow: StateFlow<PhoneState> = state.asStateFlow()

    /**
     * Placed after the state fields, so both flows exist before the initializer is handed this
     * holder.
     */
    init {
        coroutineScope.launch {
            DisplayStateInitializer(
                scope = coroutineScope,
                application = context,
                displayState = this@AppStateHolder,
            )()
        }
    }
}
