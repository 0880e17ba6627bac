package cz.dorvezo.libsoftphone.impl

/**
 * Reports every snapshot of the preference keys to the telemetry client, one entry per key.
 */
internal class ObserverCollectionTask(
    private val repository: AndroidPreferencesRepositoryImpl,
    private val client: WebSocketClient,
) {
    suspend fun run() {
        repository.keys.collect { snapshot ->
            client.reportStateSnapshot("preferences") {
                snapshot.forEach { (key, value) -> put(key, value) }
            }
        }
    }
}
