/*
 * Suspending calls that request elevation with a reason, then await it.
 */
package cz.dorvezo.libsoftphone.elevation

interface ElevationStateManagerKt {
    suspend fun requestElevation(reason: String)
    suspend fun awaitElevation()
}
