/*
 * Keeps a thousand randomly generated call and message conversations in a state flow keyed by id.
 * It serves them through a scoped refreshable dao that filters them, sorts them by latest activity
 * and returns pages after a short delay. Every change to the flow triggers the refresh holder so
 * that open query results reload. Changes come from a deletion or from the reshuffle of call
 * outcomes every twenty seconds. Page and count requests each rerun the filter and sort on the map
 * as it is at that moment.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.ConversationFilter
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedQueryResult
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedRefreshableDaoProvider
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 *  A mock for testing purposes.
 */
internal class ConversationsRepositoryMock @Inject constructor() : ConversationsRepository {
    /**
     * Built once at construction; updates replace the whole map, so collectors receive a new value
     * instead of a mutated one.
     */
    private val conversations = MutableStateFlow(generateConversations())

    override fun getConversations(
        filter: ConversationFilter
    ): QueryResult<Conversation> = ScopedQueryResult(filter, conversationsDao)

    private val conversationsDao: ScopedRefreshableDaoProvider<ConversationFilter, Conversation> =
        scopedRefreshableDao(Dispatchers.Default) { query ->
            onQuery { offset, limit ->
                delay(50)
                // NO_LIMIT becomes Int.MAX_VALUE, and the end is then computed as a Long so that
                // the offset plus that count cannot overflow Int.
                val count = if (limit == ScopedQueryResult.NO_LIMIT) Int.MAX_VALUE else limit
                val list = queryConversations(query)
                val end = offset.toLong() + count
                // The end is clamped to the list size: for example, offset 990 with limit 20 on
                // 1000 items gives end 1010, so the slice covers 990 until 1000.
                list.subList(offset, if (list.lastIndex < end) list.size else end.toInt())
            }
            onCount {
                delay(25)
                // Reruns the full filter, so the count reflects the map at the time of the call
                // rather than the time the page was read.
                queryConversations(query).size
            }
        }

    /**
     * Notified by the collector in init whenever the conversations map changes.
     */
    internal val refreshHolder = refreshHolderOf(conversationsDao)

    override fun deleteConversation(vararg id: String) {
        // Ids that are not present are ignored; if none matched, the new map equals the old one
        // and the state flow emits nothing, so no refresh runs.
        conversations.update { prev ->
            val out = prev.toMutableMap()
            id.forEach {
                out.remove(it)
            }
            out
        }
    }

    init {
        // The collector also receives the current value on start, so one refresh runs right away.
        // Both coroutines here run on MainScope with no cancellation.
        MainScope().launch {
            conversations.collect {
                refreshHolder.onRefresh()
            }
        }

        MainScope().launch {
            while (true) {
                // Every 20 seconds each Calls entry gets a random result and direction, with a
                // missed count of 1 to 98 only when the result is Missed and 0 otherwise.
                // lastActivity is kept, so the sort order does not change.
                delay(20000)
                conversations.update { prev ->
                    prev.mapValues { (_, v) ->
                        when (v) {
                            is Conversation.Calls -> {
                                val result = CallResult.entries.random()
                                val missedCount = if (result == CallResult.Missed) {
                                    Random.nextInt(1, 99)
                                } else 0
                                v.copy(
                                    lastCallResult = result,
                                    lastCallDirection = CallDirection.entries.random(),
                                    missedCallsCount = missedCount
                                )
                            }

                            is Conversation.Messages -> v.copy()
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys run from "1" to "1000", and each entry's type is drawn with even odds from the two
     * classes.
     */
    private fun generateConversations(): Map<String, Conversation> {
        return buildMap {
            (1L..1000L).forEach {
                val type = setOf(Conversation.Messages::class.java, Conversation.Calls::class.java)
                    .random()
                put(it.toString(), generateConversation(it, type))
            }
        }
    }

    /**
     * A filter with null or empty ids and uris matches every entry. The type is compared against
     * the exact runtime class, and results are ordered newest activity first.
     */
    internal fun queryConversations(filter: ConversationFilter): List<Conversation> =
        conversations.value.filterKeys { matchEntries(filter.ids to it) }
            .values.filter {
                matchEntries(filter.uris to it.uri) &&
                    (filter.type == null || filter.type == it.javaClass)
            }.sortedByDescending { it.lastActivity }

    private fun generateConversation(
        id: Long,
        type: Class<out Conversation>
    ): Conversation {
        val uri = generateUri()
        val result = CallResult.entries.random()
        // The upper bound is exclusive, so the count ranges from 1 to 98.
        val missedCount = if (result == CallResult.Missed) Random.nextInt(1, 99)
        else 0

        // generateConversations only passes these two classes, so the else branch is not reached
        // from there.
        return when (type) {
            Conversation.Calls::class.java -> Conversation.Calls(
                id = id.toString(),
                displayName = uri.asHumanReadable(),
                uri = uri,
                lastActivity = generateTimeStamp(),
                lastCallResult = result,
                lastCallDirection = CallDirection.values().random(),
                hasRecordings = setOf(true, false).random(),
                missedCallsCount = missedCount
            )

            Conversation.Messages::class.java -> Conversation.Messages(
                id = id.toString(),
                displayName = uri.asHumanReadable(),
                uri = uri,
                lastActivity = generateTimeStamp()
            )

            else -> throw IllegalStateException("can't determine stream type.")
        }
    }

    private fun generateTimeStamp(): ZonedDateTime {
        val now = Instant.now()
        // The offset is the sum of days, hours, minutes and seconds, so it never lies in the future.
        // For example, 3, 5, 10 and 20 become 3d + 5h + 10m + 20s.
        val delta = Random.nextLong(0, 20).toDuration(DurationUnit.DAYS)
            .plus(
                Random.nextLong(0, 12).toDuration(DurationUnit.HOURS)
                    .plus(
                        Random.nextLong(0, 59).toDuration(DurationUnit.MINUTES)
                            .plus(Random.nextLong(0, 59).toDuration(DurationUnit.SECONDS))
                    )
            )
        // Every part of the delta is a whole number of seconds, so the nanosecond component is 0.
        // The oldest possible stamp is 19 days, 11 hours, 58 minutes and 58 seconds before now.
        return ZonedDateTime.ofInstant(
            now.minus(
                java.time.Duration.ofSeconds(
                    delta.inWholeSeconds,
                    delta.toComponents { _, nanoseconds -> nanoseconds }.toLong()
                )
            ),
            ZoneId.systemDefault()
        )
    }

    private fun generateUri(): SipUri {
        // The offset ranges from 0 to 10000000099, so the number lies between 100000000000 and
        // 110000000099 and always has 12 digits.
        val offset = Random.nextLong(10000000100L)
        return MockSipUri((100000000000L + offset).toString())
    }

    // An entry matches when its collection is null or empty, or contains the value.
    private fun matchEntries(vararg entries: Pair<Collection<Any?>?, Any?>): Boolean {
        for (entry in entries) {
            val first = entry.first
            // Membership uses equality; for ids the value tested is the map key string, and for
            // uris it is the conversation's uri.
            if (first != null && !first.isEmpty() && !first.contains(entry.second)) {
                return false
            }
        }
        return true
    }
}
