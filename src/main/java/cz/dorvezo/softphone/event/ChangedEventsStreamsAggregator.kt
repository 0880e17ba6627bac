/*
 * Merges a batch of changed-event and changed-stream records into one record. Events and streams
 * are merged separately: ids or keys are joined without duplicates, each kept at its latest
 * position, unless a record is flagged many.
 */
package cz.dorvezo.softphone.event

import cz.dorvezo.event.BatchEventAggregator
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams

class ChangedEventsStreamsAggregator : BatchEventAggregator<ChangedEventsStreams, ChangedEventsStreams>() {

    override fun aggregate(eventList: Collection<ChangedEventsStreams>): ChangedEventsStreams {
        return ChangedEventsStreams(
                aggregateEvents(eventList.toList()),
                aggregateStreams(eventList.toList())
        )
    }

    override fun isReady(): Boolean {
        return true
    }

    private fun aggregateStreams(eventList: List<ChangedEventsStreams>): ChangedStreams {
        val result = ChangedStreams()
        // This walks newest first. Because fold is inline, the return leaves aggregateStreams at
        // once with the newest many record and drops the keys gathered so far.
        val keys = eventList.reversed().fold(mutableSetOf<String>(), { reduceAccumulator, eventStream ->
            if (eventStream.streams.many) {
                return eventStream.streams
            }
            reduceAccumulator.addAll(eventStream.streams.streamKeys!!.reversed())
            reduceAccumulator
        })
        // Each list is inserted reversed and the whole set is reversed at the end, so a duplicate
        // keeps its latest spot: [a,b] then [a] gives [b,a].
        result.streamKeys = keys.toList().reversed().toTypedArray()

        // Map plus lets a later record's change replace an earlier one for the same key.
        val changes = eventList.fold<ChangedEventsStreams, Map<String, String>>(HashMap(), { reduceAccumulator, eventStream -> reduceAccumulator + eventStream.streams.streamKeyChanges!! })

        result.streamKeyChanges = changes
        result.many = false

        return result
    }

    private fun aggregateEvents(eventList: List<ChangedEventsStreams>): ChangedEvents {
        val result = ChangedEvents()
        // This uses the same newest-first walk and early return on many as for streams, applied to
        // event ids.
        val keys = eventList.reversed().fold(mutableSetOf<Long>(), { reduceAccumulator, eventStream ->
            if (eventStream.events.many) {
                return eventStream.events
            }
            reduceAccumulator.addAll(eventStream.events.eventIds.reversed())
            reduceAccumulator
        })

        result.eventIds = keys.toList().reversed().toLongArray()
        result.many = false

        return result
    }
}
