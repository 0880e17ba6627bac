package cz.dorvezo.libsoftphone.impl

/**
 * Reports engine state to the telemetry side: each report is a snapshot of key/value entries
 * under a topic, built by a block that fills a [ReportBuilder].
 */
interface StateReporter : MessageSender {

    /**
     * Collects the entries of one state snapshot. Every way of adding an entry stores the value
     * under its key; a later value for the same key replaces the earlier one.
     */
    interface ReportBuilder : MessageSender.MessageBuilderFactory {
        fun put(key: String, value: String)

        operator fun set(key: String, value: String) = put(key, value)

        fun report(key: String, value: String) = put(key, value)

        fun add(key: String, value: String) = put(key, value)
    }
}

/**
 * Builds a snapshot of [topic] with [block] and sends it as one [TelemetryEvent.StateSnapshot].
 */
internal suspend fun MessageSender.reportStateSnapshot(
    topic: String,
    block: StateReporter.ReportBuilder.() -> Unit,
) {
    val buffer = ReportBuffer()
    buffer.block()
    send(TelemetryEvent.StateSnapshot(topic, buffer.entries.toMap()))
}

/**
 * Like [MessageSender.sendMessage], for blocks that fill a [StateReporter.ReportBuilder]: the block
 * fills the message, which is then sent as one [TelemetryEvent.StateSnapshot].
 */
internal suspend fun MessageSender.sendMessage(
    messageName: String,
    block: (StateReporter.ReportBuilder) -> Unit,
) {
    val buffer = ReportBuffer()
    block(buffer)
    send(TelemetryEvent.StateSnapshot(messageName, buffer.entries.toMap()))
}
