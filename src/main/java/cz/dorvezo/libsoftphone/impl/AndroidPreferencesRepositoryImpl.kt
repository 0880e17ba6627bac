/*
 * Keeps a map from preference names to raw string values, built up from batches of changed keys
 * arriving on the events stream, and exposes it as a StateFlow. Each batch replaces the map with
 * an updated copy. Per-key flows take one raw string from that map, drop repeats and deserialize
 * it through the key. getCurrentValue reads the latest snapshot directly. onEvent starts an
 * ObserverCollectionTask for a WebSocketClient without waiting for it.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.deserialize
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.preferences.PreferenceKeyChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class AndroidPreferencesRepositoryImpl(
    coroutineScope: CoroutineScope,
    events: ReceiveStream<ArrayList<PreferenceKeyChanged>, Unit>,
) : AndroidPreferencesRepository, EventListener {

    /**
     * Starts empty, so getCurrentValue returns null and getValue emits null for every key until
     * the first batch arrives.
     */
    private val stateFlow = MutableStateFlow<Map<String, String>>(emptyMap())

    init {
        events.receiveIn(coroutineScope) { changedKeys ->
            stateFlow.value = stateFlow.value.toMutableMap().apply {
                changedKeys.forEach { changed -> set(changed.key, changed.value) }
            }
        }
    }

    override fun onEvent(self: WebSocketClient) = self.onEvent()
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        // Starts the task in a new coroutine and returns at once, without waiting for it to
        // finish.
        launch { ObserverCollectionTask(this@AndroidPreferencesRepositoryImpl, this@onEvent).run() }
    }

    override fun <T> getCurrentValue(key: Key<T>): T? {
        val string = keys.value[key.name] ?: return null
        return key.deserialize(string)
    }

    override val keys: StateFlow<Map<String, String>> get() = stateFlow

    override fun <T> getValue(key: Key<T>): Flow<T?> {
        // distinctUntilChanged compares the raw string, so a change to another key, or a write of
        // the same string, neither re-emits nor reruns deserialize.
        val value = stateFlow.keyValueFlow(key).distinctUntilChanged()
            .deserializedValueFlow(key)
        return value
    }

    private fun StateFlow<Map<String, String>>.keyValueFlow(key: Key<*>): Flow<String?> =
        KeyValueFlow(this, key)

    // Emits the raw value stored under the key's name for every preferences snapshot.
    private class KeyValueFlow(
        private val flow: StateFlow<Map<String, String>>,
        private val key: Key<*>,
    ) : Flow<String?> {

        // Collecting subscribes to the StateFlow, so the current value comes first and the flow
        // ends only when its collector is cancelled.
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(collector.keyValueCollector(key))
        }


        private fun FlowCollector<String?>.keyValueCollector(
            key: Key<*>
        ): KeyValueCollector = KeyValueCollector(this, key)

        private class KeyValueCollector(
            private val collector: FlowCollector<String?>,
            private val key: Key<*>,
        ) : FlowCollector<Map<String, String>> {

            override suspend fun emit(value: Map<String, String>) {
                collector.emit(value[key.name])
            }
        }
    }

    private fun <T> Flow<String?>.deserializedValueFlow(key: Key<T>): Flow<T?> =
        DeserializedValueFlow(this, key)

    // Deserializes raw values for the key; a missing value is emitted as null.
    private class DeserializedValueFlow<T>(
        private val flow: Flow<String?>,
        private val key: Key<T>,
    ) : Flow<T?> {

        override suspend fun collect(collector: FlowCollector<T?>) =
            flow.collect(collector.deserializingCollector(key))


        private fun <T> FlowCollector<T?>.deserializingCollector(
            key: Key<T>
        ): DeserializingCollector<T> = DeserializingCollector(this, key)

        private class DeserializingCollector<T>(
            private val collector: FlowCollector<T?>,
            private val key: Key<T>,
        ) : FlowCollector<String?> {

            override suspend fun emit(value: String?) {
                collector.emit(value?.let {
                    key.deserialize(it)
                })
            }
        }
    }
}
