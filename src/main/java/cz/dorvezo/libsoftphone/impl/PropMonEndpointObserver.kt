/*
 * Turns each value of the prop-mon endpoint preference into a stream command: Disable when the
 * value is null or blank, and Enable carrying the value otherwise.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys

/**
 * Forwards the prop-mon endpoint preference to a stream.
 */
internal class PropMonEndpointObserver(
    private val preferences: AndroidPreferencesRepositoryImpl,
    private val stream: MutableStream<EndpointCommand, Unit>
) {
    /**
     * Suspends while the collection runs, sending one command per value in order.
     */
    suspend fun observe() {
        preferences.getValue(PreferenceKeys.propMonEndpoint).collect {
            if (it.isNullOrBlank()) {
                stream.send(EndpointCommand.Disable)
            } else {
                stream.send(EndpointCommand.Enable(endpoint = it))
            }
        }
    }
}
