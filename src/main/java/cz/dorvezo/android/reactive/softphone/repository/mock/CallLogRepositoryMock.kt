/*
 * Serves an in-memory call log of 1000 randomly generated entries, held as a map keyed by entry id
 * inside a MutableStateFlow. Reads go through a scoped refreshable dao, which filters the current
 * map, sorts it newest first and pages it. Each new map the flow emits triggers the dao's refresh
 * callback. Every write, including a background loop that re-randomizes all call results every 20
 * seconds, builds a new map and swaps it in with a compareAndSet retry loop, so the stored map is
 * never mutated in place.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri

import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository
import cz.dorvezo.android.reactive.softphone.repository.dao.OnRefreshCallback
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedQueryResult
import cz.dorvezo.android.reactive.softphone.repository.dao.refreshHolderOf
import cz.dorvezo.android.reactive.softphone.repository.dao.scopedRefreshableDao
import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockSipUri

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

import javax.inject.Inject

import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallLogEntry
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallLogFilter
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallRecording

/**
 * Mock implementation of [CallLogRepository]. The mock generates predefined amount of log entries and
 * periodically changes their results.
 */
internal open class CallLogRepositoryMock @Inject constructor() : CallLogRepository {


    /**
     * Each value is treated as an immutable snapshot, and writers copy it before changing
     * anything.
     */
    private val callLogs = MutableStateFlow(generateLog())

    /**
     * Pages the filtered, sorted list. For example, with 1000 matches, offset 990 and limit 20,
     * lastIndex 999 < 1010, so the page is subList(990, 1000). NO_LIMIT becomes Int.MAX_VALUE,
     * which is why offset + max is compared as a Long.
     */
    @Suppress("UnusedPrivateMember") // Is used
    private val callLogDao = scopedRefreshableDao<CallLogFilter, CallLogEntry>(Dispatchers.Default) { query ->
        onQuery { offset, limit ->
            delay(50)
            (if (limit == ScopedQueryResult.NO_LIMIT) Int.MAX_VALUE else limit).let { max ->
                queryCallLog(query).let { log ->
                    // compared as Long so that an unlimited query does not overflow
                    log.subList(offset, if (log.lastIndex < offset.toLong() + max) log.size else offset + max)
                }
            }
        }

        // Counts with the same filter as the page query, but against whatever snapshot is current
        // at that moment.
        onCount {
            delay(25)
            queryCallLog(query = query).count()
        }
    }
    /**
     * Wraps the dao so that calling onRefresh tells its scoped results to reload.
     */
    internal val refreshHolder: OnRefreshCallback = refreshHolderOf(callLogDao)

    /**
     * StateFlow.collect delivers the current map first, so the dao is refreshed once at start. It
     * then skips values equal to the previous one, so a write that leaves the map equal triggers
     * no refresh.
     */
    init {
        // keep dao updated
        kotlinx.coroutines.MainScope().launch {
            callLogs.collect {
                refreshHolder.onRefresh()
            }
        }

        // keep changing call entries
        kotlinx.coroutines.MainScope().launch {
            do {
                var updated = false
                // The first re-randomization happens 20 seconds after construction, and each later
                // one 20 seconds after the previous pass.
                delay(20000)
                while (!updated) {
                    val current = callLogs.value
                    // If another writer replaced the map after it was read, the swap fails and the
                    // loop re-reads and retries. A result may be drawn equal to the old one.
                    updated = callLogs.compareAndSet(current, current.toMutableMap().mapValues {
                        it.value.copy(result = CallResult.entries.random())
                    })
                }
            } while (true)
        }
    }


    override fun getCallLog(filter: CallLogFilter?): QueryResult<CallLogEntry> {
        // A null filter falls back to CallLogFilter.all().
        return ScopedQueryResult(filter ?: CallLogFilter.all(), callLogDao)
    }

    override fun clearAll() {
        var updated = false
        while (!updated) {
            // Retries only if the map changes between reading callLogs.value and the swap.
            updated = callLogs.compareAndSet(callLogs.value, mapOf())
        }
    }

    override fun clearLogEntry(vararg id: Long) {
        var updated = false
        while (!updated) {
            val current = callLogs.value
            current.toMutableMap().let { map ->
                map.keys.removeAll(id.toSet())
                updated = callLogs.compareAndSet(current, map)
            }
        }
    }

    override fun setRecordingProtected(id: Long, isProtected: Boolean) {
        var updated = false
        while (!updated) {
            val current = callLogs.value
            current.toMutableMap().let { map ->
                map[id]?.also { value ->
                    value.recording?.also {
                        map[id] = value.copy(recording = it.copy(isProtected = isProtected))
                    }
                    updated = callLogs.compareAndSet(current, map)
                } ?: break
            }
        }
    }

    override fun deleteRecording(id: Long) {
        var updated = false
        while (!updated) {
            val current = callLogs.value
            current.toMutableMap().let { map ->
                map[id]?.also { value ->
                    map[id] = value.copy(recording = null)
                    updated = callLogs.compareAndSet(current, map)
                } ?: break
            }
        }
    }

    /**
     * Runs again for every page and count call, always on the latest snapshot.
     */
    private fun queryCallLog(query: CallLogFilter) = callLogs.value.values.filter {
        matchEntries(
            query.ids to it.id,
            query.results to it.result,
            query.recordingStates to getState(it.recording)
        )
    }.sortedByDescending { it.timeStamp }

    /**
     * Maps a recording to the filter's three states: absent, recorded, or recorded and protected.
     */
    private fun getState(recording: CallRecording?): CallLogFilter.RecordingState {
        return recording?.let { rec ->
            if (rec.isProtected) CallLogFilter.RecordingState.RecordedProtected else CallLogFilter.RecordingState.Recorded
        } ?: CallLogFilter.RecordingState.None
    }

    /**
     * A pair rejects an entry only when its rule is non-null, non-empty and lacks the actual
     * value. For example, ids [3, 5] keeps entry 5 and drops entry 7, while a null or empty rule
     * keeps everything.
     */
    private fun matchEntries(vararg entries: Pair<Collection<Any?>?, Any?>) = entries.none { (rule, actual) ->
        rule != null && rule.isNotEmpty() && rule.contains(actual).not()
    }

    /**
     * Generates predefined amount of entries to the call log
     */
    private fun generateLog(): Map<Long, CallLogEntry> {
        // Ids run from 1 to 1000 inclusive.
        return LongRange(1, 1000).associateWith(::generateLogEntry)
    }

    private fun generateLogEntry(id: Long): CallLogEntry {
        // Each entry draws its own set of up to 301 ids from 1..999, and gets a recording only if
        // its id is in that set. Because the upper bound is exclusive, id 1000 never gets a
        // recording.
        return CallLogEntry(
            id = id,
            uri = generateUri(),
            timeStamp = generateTimeStamp(),
            durationSeconds = Random.nextLong(0, 320).toDuration(DurationUnit.SECONDS).toLong(DurationUnit.SECONDS),
            direction = CallDirection.entries.toTypedArray().random(),
            result = CallResult.entries.toTypedArray().random(),
            // random set of recording ids, so only some entries will have recordings
            recording = generateRecording(id, *LongRange(0, 300).map { Random.nextLong(1, 1000) }.toSet().toLongArray())
        )
    }

    /**
     * Generates sip uri with fix format but pseudo-random user part
     */
    private fun generateUri(): SipUri {
        // Yields a 12-digit user part between 100000000000 and 110000000099.
        return MockSipUri((100_000_000_000 + Random.nextLong(10_000_000_100)).toString())
    }

    /**
     * Generates pseudo-random timestamp shifted from now by a random offset of days, hours, minutes and seconds
     */
    private fun generateTimeStamp(): ZonedDateTime {
        // The offset is at most 19 days 11:58:58, so every timestamp lies in the past and is
        // expressed in UTC.
        return Instant.now()
            .minus(
                Random.nextLong(0, 20).toDuration(DurationUnit.DAYS)
                    .plus(
                        Random.nextLong(0, 12).toDuration(DurationUnit.HOURS)
                            .plus(
                                Random.nextLong(0, 59).toDuration(DurationUnit.MINUTES)
                                    .plus(Random.nextLong(0, 59).toDuration(DurationUnit.SECONDS))
                            )
                    )
                    .toJavaDuration()
            )
            .atZone(ZoneId.of("UTC"))
    }

    /**
     * Generates a recording for log entry
     */
    private fun generateRecording(id: Long, vararg recordingId: Long): CallRecording? {
        return if (recordingId.contains(id))
            // Odd ids get protected recordings, so id 7 (7 % 2 = 1) is protected and id 8 is not.
            CallRecording(Uri.parse("https://download.samplelib.com/mp3/sample-15s.mp3"), (id % 2) > 0)
        else null
    }
}
