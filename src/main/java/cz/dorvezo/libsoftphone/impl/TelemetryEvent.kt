package cz.dorvezo.libsoftphone.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.dorvezo.libsoftphone.telemetry.TelemetryEvent")
sealed interface TelemetryEvent {
    /** An event on the [topic] carrying its [content]. */
    @Serializable
    @SerialName("event")
    data class Event(val topic: String, val content: String) : TelemetryEvent

    /** Changed [values] of the [topic]; the single-argument constructor uses the "reportedCalls" topic. */
    @Serializable
    @SerialName("stateChanged")
    data class StatesChanged(val topic: String, val values: Map<String, String>) : TelemetryEvent {
        /**
         * Only Kotlin callers get this default; decoding uses the primary constructor, where topic
         * has no default, so input without "topic" fails.
         */
        constructor(values: Map<String, String>) : this("reportedCalls", values)
    }

    /** Removes the entries listed in [values] from the [topic]. */
    @Serializable
    @SerialName("stateRemoved")
    data class StateRemoved(val topic: String, val values: List<String>) : TelemetryEvent

    /** Replace the state of the [topic] with [values]. */
    @Serializable
    @SerialName("stateSnapshot")
    data class StateSnapshot(val topic: String, val values: Map<String, String>) : TelemetryEvent

    /** Remove the [topic] entirely */
    @Serializable
    @SerialName("topicRemoved")
    data class TopicRemoved(val topic: String) : TelemetryEvent
}
