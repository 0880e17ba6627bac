package cz.dorvezo.provisioning

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface PreferenceKeyService : ApplicationServices.Service {
    /**
     * Dispose the returned handle to unregister the handler. toFlow does this when its collector
     * goes away.
     */
    fun <T> onKeyChanged(key: Preferences.ROKey<T>, keyHandler: Consumer<T>): Disposable

    fun onKeysChanged(keys: Set<Preferences.ROKey<*>>, keyChangedHandler: Runnable): Disposable
}

/**
 * Converts a preference key to a state flow.
 *
 * A StateFlow represents a state of the preference key that only dispatches new
 * value when it actually changes based on the `equals` operator. This has an implication
 * on how complex types handle updates. For example a list updated with .clear() + .addAll()
 * will not trigger a flow event as the list will be exactly the same, but if the list is
 * reassigned a flow event will be emitted.
 *
 * @param coroutineScope Coroutine scope for holding data in a state flow
 * @param keysService Instance of a [PreferenceKeyService]
 * @param started See [SharingStarted]
 * @param T Generic type of the preference key. SHould be not nullable
 *
 * @return A `StateFlow` containing the preference key value changing
 */
fun <T : Any> Preferences.ROKey<T>.toStateFlow(coroutineScope: CoroutineScope, keysService: PreferenceKeyService, started: SharingStarted = SharingStarted.WhileSubscribed()): StateFlow<T> {
    // get() seeds the initial state, so value is readable before any collector has started the
    // upstream flow.
    return toFlow(keysService).stateIn(coroutineScope, started, get())
}

/**
 * Converts a preference key to a flow.
 *
 * A Flow is a stream that contains all changes of values of the preference key.
 *
 * @param keysService Instance of a [PreferenceKeyService]
 * @param T Generic type of the preference key. SHould be not nullable
 *
 * @return A `Flow` containing the preference key value changing
 */
fun <T : Any> Preferences.ROKey<T>.toFlow(keysService: PreferenceKeyService): Flow<T> {
    return callbackFlow<T> {
        // Emit the current value first so collectors never wait for a change. Repeated equal
        // values are dropped by distinctUntilChanged.
        trySendBlocking(get())
        // trySendBlocking blocks the calling thread when the channel buffer is full instead of
        // dropping the change.
        val disposable = keysService.onKeyChanged(this@toFlow) { key -> trySendBlocking(key) }
        // awaitClose keeps the producer alive until collection ends, then unregisters the
        // preference handler.
        awaitClose { disposable.dispose() }
    }.distinctUntilChanged()
}
