package cz.dorvezo.libsoftphone.impl

/**
 * Holds the entries a report block adds, in the order they were added.
 */
class ReportBuffer : StateReporter.ReportBuilder {

    @JvmField
    val entries: MutableMap<String, String> = LinkedHashMap()

    /**
     * The collected entries, as sent in a state event.
     */
    val message: Map<String, String>
        get() = entries.toMap()

    override fun put(key: String, value: String) {
        entries[key] = value
    }

    override fun createMessage(messageName: String, value: String): ReportBuffer {
        put(messageName, value)
        return this
    }
}
