/*
 * Records the traffic that passes through wrapped streams and turns it into Kotlin test code. Each
 * wrapper made here times one handled or sent event and appends an entry to the one Ledger this
 * instance owns, so every wrapper's traffic lands in a single timeline. generateTestCode reads
 * that timeline in start-time order. It writes Incoming entries as requireEvent calls and Outgoing
 * entries as sendAndExpectResponse blocks. Gaps between starts become delay calls.
 */
package cz.dorvezo.ali

import cz.dorvezo.commons.debug.renderValueToKotlinSource

class StreamLedger {

    private val _ledger = Ledger()

    fun <Event, Response> wrapIncomingReceiveStream(
        name: String,
        receiveStream: ReceiveStream<Event, Response>
    ): ReceiveStream<Event, Response> {
        // Entries from this wrapper are tagged Outgoing, so generateTestCode renders them as
        // sendAndExpectResponse blocks.
        return ReceiveStreamWrapper(name, LedgerEntry.Direction.Outgoing, receiveStream, _ledger)
    }

    fun <Event, Response> wrapOutgoingReceiveStream(
        name: String,
        receiveStream: ReceiveStream<Event, Response>
    ): ReceiveStream<Event, Response> {
        // Entries from this wrapper are tagged Incoming, so generateTestCode renders them as
        // requireEvent calls.
        return ReceiveStreamWrapper(name, LedgerEntry.Direction.Incoming, receiveStream, _ledger)
    }

    fun <Event, Response> wrapIncomingSendStream(
        name: String,
        sendStream: SendStream<Event, Response>
    ): SendStream<Event, Response> {
        return SendStreamWrapper(name, LedgerEntry.Direction.Incoming, sendStream, _ledger)
    }

    fun <Event, Response> wrapOutgoingSendStream(
        name: String,
        sendStream: SendStream<Event, Response>
    ): SendStream<Event, Response> {
        return SendStreamWrapper(name, LedgerEntry.Direction.Outgoing, sendStream, _ledger)
    }

    /**
     * Nesting follows time. An Outgoing entry opens a block that lasts until its end time. For
     * example, an Outgoing A runs 0–50 ms, B starts at 10 ms and C starts at 60 ms. B is written
     * indented inside A's block, while C first closes A's block and goes at the outer level.
     */
    fun generateTestCode(): String {
        val sb = StringBuilder()

        // End times of the sendAndExpectResponse blocks that are still open
        val waitStack = mutableListOf<Long>()
        var prevEntry: LedgerEntry? = null
        for (entry in _ledger.entries) {
            // An entry that starts at or after the innermost open block's end time lies outside
            // that block, so the block is closed first. With an empty stack, Long.MAX_VALUE means
            // nothing is closed. This repeats until the innermost open block contains the entry.
            while (entry.startAtNanos >= (waitStack.lastOrNull() ?: Long.MAX_VALUE)) {
                waitStack.removeLastOrNull()
                // The stack has already been popped, so the closing brace gets the indentation of
                // the line that opened the block.
                sb.append(waitStack.joinToString(separator = "") { "    " })
                sb.append("}")
                sb.appendLine()
            }

            val prefix = waitStack.joinToString(separator = "") { "    " }
            if (prevEntry != null) {
                // Delays are measured between start times and truncated by integer division. A gap
                // of 1_999_999 ns gives 1 ms, and any gap under 1 ms gives 0, which writes no
                // delay.
                val delayMs = (entry.startAtNanos - prevEntry.startAtNanos) / 1_000_000L
                if (delayMs > 0L) {
                    sb.append(prefix)
                    sb.append("delay(${delayMs}.milliseconds)")
                    sb.appendLine()
                }
            }

            val eventCode = renderValueToKotlinSource(entry.event)
            val responseCode = renderValueToKotlinSource(entry.response)

            if (entry.direction == LedgerEntry.Direction.Incoming) {
                sb.append(prefix)
                sb.append("scope.${entry.name}.requireEvent(")
                sb.appendLine()
                // prependIndent puts every line of a multi-line rendered value one level deeper
                // than the call line.
                sb.append(eventCode.prependIndent(prefix + "    "))
                sb.append(",")
                sb.appendLine()
                sb.append(responseCode.prependIndent(prefix + "    "))
                sb.appendLine()
                sb.append(prefix)
                sb.append(")")
                sb.appendLine()
            } else {
                sb.append(prefix)
                sb.append("scope.${entry.name}.sendAndExpectResponse(")
                sb.appendLine()
                sb.append(eventCode.prependIndent(prefix + "    "))
                sb.append(",")
                sb.appendLine()
                sb.append(responseCode.prependIndent(prefix + "    "))
                sb.appendLine()
                sb.append(prefix)
                sb.append(") {")
                sb.appendLine()
                // Pushing this send's end time makes later entries that start before the send
                // completed nest inside its block.
                waitStack.add(entry.endAtNanos)
            }

            prevEntry = entry
        }

        // Blocks still open after the last entry are closed innermost first, each brace indented
        // to its opening line.
        while (waitStack.isNotEmpty()) {
            waitStack.removeLastOrNull()
            sb.append(waitStack.joinToString(separator = "") { "    " })
            sb.append("}")
            sb.appendLine()
        }

        return sb.toString()
    }

    private data class LedgerEntry(
        val name: String,
        val direction: Direction,
        val startAtNanos: Long,
        val endAtNanos: Long,
        val event: Any?,
        val response: Any?
    ) {
        enum class Direction { Incoming, Outgoing }
    }

    private class Ledger {
        /**
         * Entries are appended when an exchange finishes, so this list is in completion order.
         */
        private val _ledger = mutableListOf<LedgerEntry>()

        fun recordEvent(
            name: String,
            direction: LedgerEntry.Direction,
            startAtNanos: Long,
            endAtNanos: Long,
            event: Any?,
            response: Any?
        ) {
            _ledger.add(
                LedgerEntry(
                    name = name,
                    direction = direction,
                    startAtNanos = startAtNanos,
                    endAtNanos = endAtNanos,
                    event = event,
                    response = response
                )
            )
        }

        val entries: List<LedgerEntry> get() {
            // Returns a new sorted copy on each read. The sort is stable, so entries with equal
            // start times keep their recording order.
            return _ledger.sortedBy { it.startAtNanos }
        }
    }

    private class ReceiveStreamWrapper<Event, Response>(
        private val name: String,
        private val direction: LedgerEntry.Direction,
        private val receiveStream: ReceiveStream<Event, Response>,
        private val ledger: Ledger
    ) : ReceiveStream<Event, Response> {
        override suspend fun receive(handler: suspend (Event) -> Response) {
            receiveStream.receive {
                // The timing covers only the handler's work, not the wait for the event. If the
                // handler throws, recordEvent is never reached and nothing is recorded.
                val started = System.nanoTime()
                val response = handler(it)
                ledger.recordEvent(
                    name = name,
                    direction = direction,
                    event = it,
                    response = response,
                    startAtNanos = started,
                    endAtNanos = System.nanoTime(),
                )
                response
            }
        }

        /**
         * Closing only delegates; the recorded entries stay in the ledger.
         */
        override fun close() {
            receiveStream.close()
        }
    }

    private class SendStreamWrapper<Event, Response>(
        private val name: String,
        private val direction: LedgerEntry.Direction,
        private val sendStream: SendStream<Event, Response>,
        private val ledger: Ledger
    ) : SendStream<Event, Response> {
        override suspend fun send(event: Event): Response {
            // The timing spans the whole send, including the wait for the response, and that end
            // time bounds the nesting in generateTestCode. If send throws, no entry is recorded.
            val started = System.nanoTime()
            val response = sendStream.send(event)
            ledger.recordEvent(
                name = name,
                direction = direction,
                event = event,
                response = response,
                startAtNanos = started,
                endAtNanos = System.nanoTime(),
            )
            return response
        }

        /**
         * Closing only delegates; entries already recorded are kept.
         */
        override fun close() {
            sendStream.close()
        }
    }
}
