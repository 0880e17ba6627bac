package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.EventAttachment
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.event.history.EventFetchResult
import cz.dorvezo.libsoftphone.event.history.EventPaging
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult
import cz.dorvezo.libsoftphone.event.history.StreamPaging
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Modifier

/**
 * Engine stand-in (the store behind the Robolectric shadows of Instance.Events, EventStream, StreamQuery, Event and
 * CallEvent): the engine's event history. Events (calls and messages) the app posts, that the engine records (a call
 * the call stand-in finished: [record]) or that arrive from the network (a test's [receive]) are kept with an id, in
 * a stream: the one the event names, else a one-to-one stream of its first remote user (messages) or the call
 * history stream (calls). The call history stream ([LEGACY_STREAM_KEY]) holds every call, also those kept in a
 * per-party stream. Queries filter by each non-null field of the query object; pages come newest first (the order
 * the history list, the conversation list and the chat window all read them in). Handed-out events and streams are
 * copies, except that a posted message stays the object the engine updates (its result: 2 sending, then 8 sent when
 * its account is Registered, else 4 failed). Every change reaches the app's observer as onEventsChanged (ids and
 * stream keys), a received message also as onNewMessage, on the engine's (main) loop. Drafts are hidden events,
 * one per stream.
 */
object EngineEvents {
    const val LEGACY_STREAM_KEY = "history"

    const val DIRECTION_INCOMING = 1
    const val DIRECTION_OUTGOING = 2

    const val MESSAGE_SENDING = 2
    const val MESSAGE_FAILED = 4
    const val MESSAGE_SENT = 8

    private class StreamRecord(val key: String) {
        val parties = ArrayList<StreamParty>()
        val attributes = HashMap<String, String>()
        var avatarPath: String? = null
        var group = false
        var lastSeen: Timestamp? = null
    }

    private val streams = LinkedHashMap<String, StreamRecord>().apply { put(LEGACY_STREAM_KEY, StreamRecord(LEGACY_STREAM_KEY)) }
    private val events = LinkedHashMap<Long, Event>()
    private val drafts = LinkedHashMap<String, MessageEvent>()
    private var nextEventId = 1L
    private var nextStream = 1
    private var nextAttachmentId = 1L

    private val main by lazy { Handler(Looper.getMainLooper()) }

    // region Streams

    @Synchronized fun loadStream(key: String?): EventStream? = key?.let { streams[it] }?.let { face(it) }

    /** The one-to-one stream with the party (not the call history or a group), made when missing and [create]. */
    fun singleStream(party: StreamParty, create: Boolean): EventStream? {
        val address = address(party) ?: return null
        val (record, created) = synchronized(this) {
            streams.values.firstOrNull { !it.group && it.key != LEGACY_STREAM_KEY && it.parties.size == 1 && address(it.parties[0]).equals(address, true) }
                ?.let { return@synchronized it to false }
            if (!create) return null
            val record = StreamRecord("stream-" + nextStream++)
            record.parties += copyParty(party)
            streams[record.key] = record
            record to true
        }
        if (created) report(streams = listOf(record.key))
        return synchronized(this) { face(record) }
    }

    /** Stores the read state and attributes of the stream. */
    fun saveStream(stream: EventStream) {
        synchronized(this) {
            val record = streams[stream.key] ?: return
            record.lastSeen = stream.lastSeenTimestamp
            for (name in fieldValue<Map<String, String>>(stream, EventStream::class.java, "attributes").keys) {
                stream.getAttribute(name)?.let { record.attributes[name] = it }
            }
        }
        report(streams = listOf(stream.key))
    }

    fun updateStreamParty(streamKey: String, party: StreamParty) {
        synchronized(this) {
            val record = streams[streamKey] ?: return
            val index = record.parties.indexOf(party)
            if (index < 0) return
            record.parties[index] = copyParty(party)
        }
        report(streams = listOf(streamKey))
    }

    fun fetchStreams(query: StreamQuery, paging: StreamPaging?): StreamFetchResult {
        val matching = synchronized(this) {
            streams.values.filter { record ->
                (query.withStreamKeys == null || record.key in query.withStreamKeys!!) &&
                    (query.withoutStreamKeys == null || record.key !in query.withoutStreamKeys!!) &&
                    (query.withParties == null || query.withParties!!.all { uri -> record.parties.any { address(it).equals(uri, true) || it.genericUri.equals(uri, true) } })
            }.map { face(it) }
        }.sortedWith(compareByDescending<EventStream> { it.lastEventTimestamp?.value ?: Long.MIN_VALUE }.thenBy { it.key })
        return StreamFetchResult(page(matching, paging?.offset ?: 0, paging?.limit ?: 0).toTypedArray(), matching.size)
    }

    /** Removes a stream (never the call history stream itself) with all its events. */
    fun removeStream(key: String?) {
        if (key == null) return
        val removedIds = synchronized(this) {
            val ids = events.values.filter { it.getStreamKey() == key || (key == LEGACY_STREAM_KEY && it is CallEvent) }.map { it.eventId }
            ids.forEach { events.remove(it) }
            val draft = drafts.remove(key)
            if (key != LEGACY_STREAM_KEY) streams.remove(key)
            ids + listOfNotNull(draft?.eventId)
        }
        report(removedIds, listOf(key))
    }

    /** A group stream the group service made with [parties] (in that order); answers its key. */
    fun createGroup(parties: List<StreamParty>): String {
        val key = synchronized(this) {
            val record = StreamRecord("stream-" + nextStream++)
            record.group = true
            record.parties += parties.map { copyParty(it) }
            streams[record.key] = record
            record.key
        }
        report(streams = listOf(key))
        return key
    }

    /** Stores a group's properties as its attributes (and avatar); a null value leaves the stored one. */
    fun updateGroup(key: String, attributes: Map<String, String?>, avatarPath: String?): Boolean {
        synchronized(this) {
            val record = streams[key]?.takeIf { it.group } ?: return false
            attributes.forEach { (name, value) -> if (value != null) record.attributes[name] = value }
            if (avatarPath != null) record.avatarPath = avatarPath
        }
        report(streams = listOf(key))
        return true
    }

    // endregion

    // region Events

    /**
     * The app posts an event: a new call is placed through the call stand-in, a message is stored and sent.
     * Answers 0 when taken, else a non-zero code.
     */
    fun post(event: Event): Int = when (event) {
        is CallEvent -> if (event.eventId == 0L) {
            EngineCalls.place(event, event.accountId ?: EngineAccounts.ids().firstOrNull())
        } else {
            record(event); 0
        }
        is MessageEvent -> postMessage(event)
        else -> 1
    }

    private fun postMessage(event: MessageEvent): Int {
        if (event.remoteUserCount == 0 && event.getStreamKey() == null) return 1
        if (event.accountId == null) event.setAccount(EngineAccounts.ids().firstOrNull())
        event.setResult(MESSAGE_SENDING)
        store(event)
        val key = event.getStreamKey()
        main.post {
            val sent = EngineAccounts.state(event.accountId) == RegistrationState.Registered
            event.setResult(if (sent) MESSAGE_SENT else MESSAGE_FAILED)
            report(listOf(event.eventId), listOfNotNull(key))
        }
        return 0
    }

    /**
     * The engine records an event in the history (a call the call stand-in finished, an updated event): a new one
     * gets an id (an id given by the call repository is kept), a known one is replaced.
     */
    fun record(event: Event) {
        store(event)
    }

    /** A message from [fromUri] arrives for the account; answers the stored message. */
    fun receive(fromUri: String, body: String, accountId: String? = EngineAccounts.ids().firstOrNull()): MessageEvent {
        val event = MessageEvent()
        event.setDirection(DIRECTION_INCOMING)
        event.setAccount(accountId)
        event.setBody(body)
        val party = StreamParty(fromUri)
        event.addRemoteUser(party.toRemoteUser())
        store(event)
        val copy = load(event.eventId) as MessageEvent
        main.post { Instance.getObserver()?.onNewMessage(copy) }
        return event
    }

    private fun store(event: Event) {
        val keys = synchronized(this) {
            if (event.eventId == 0L) setField(event, Event::class.java, "eventId", nextEventId++)
            val key = event.getStreamKey()?.takeIf { it in streams } ?: defaultStreamKey(event)
            if (key != null && event.getStreamKey() != key) {
                setField(event, Event::class.java, "streamKey", key)
                setField(event, Event::class.java, "stream", null)
            }
            if (key != null && key !in streams) streams[key] = StreamRecord(key)
            if (event is MessageEvent) for (i in 0 until event.attachmentCount) {
                val attachment = event.getAttachmentAt(i)
                if (attachment.id == 0L) setField(attachment, EventAttachment::class.java, "id", nextAttachmentId++)
            }
            events[event.eventId] = event
            listOfNotNull(key, LEGACY_STREAM_KEY.takeIf { event is CallEvent && key != it })
        }
        report(listOf(event.eventId), keys)
    }

    /** Calls without a stream go to the call history, messages to the one-to-one stream of their first remote user. */
    private fun defaultStreamKey(event: Event): String? {
        if (event is CallEvent) return event.getStreamKey() ?: LEGACY_STREAM_KEY
        event.getStreamKey()?.let { return it }
        val user = event.getRemoteUser() ?: return null
        return singleStream(user.toStreamParty(), true)?.key
    }

    @Synchronized fun load(eventId: Long): Event? = events[eventId]?.let { copy(it) } ?: drafts.values.firstOrNull { it.eventId == eventId }?.let { copy(it) }

    fun fetch(query: EventQuery, paging: EventPaging?): EventFetchResult {
        val matching = synchronized(this) {
            val pool = when (query.hidden) {
                null -> events.values + drafts.values
                true -> drafts.values.toList()
                false -> events.values.toList()
            }
            pool.filter { matches(it, query) }.sortedWith(newestFirst)
        }
        var window = matching
        paging?.before?.let { bound -> window = window.filter { newestFirst.compare(it, bound) > 0 } }
        paging?.after?.let { bound -> window = window.filter { newestFirst.compare(it, bound) < 0 } }
        if (paging?.after != null) {
            // The page next to the bound: the oldest ones newer than it, still handed newest first.
            val limit = paging.limit
            if (limit > 0 && window.size > limit) window = window.takeLast(limit)
            return EventFetchResult(synchronized(this) { window.map { copy(it) } }.toTypedArray(), window.size)
        }
        val page = page(window, paging?.offset ?: 0, paging?.limit ?: 0)
        return EventFetchResult(synchronized(this) { page.map { copy(it) } }.toTypedArray(), window.size)
    }

    fun remove(ids: Collection<Long>) {
        val (removed, keys) = synchronized(this) {
            val removed = ArrayList<Long>()
            val keys = LinkedHashSet<String>()
            for (id in ids) {
                val event = events.remove(id) ?: drafts.entries.firstOrNull { it.value.eventId == id }?.let { drafts.remove(it.key) } ?: continue
                removed += id
                event.getStreamKey()?.let { keys += it }
                if (event is CallEvent) keys += LEGACY_STREAM_KEY
            }
            removed to keys
        }
        if (removed.isNotEmpty()) report(removed, keys.toList())
    }

    fun remove(query: EventQuery) = remove(fetch(query, null).events.map { it.eventId })

    fun removeAttachment(event: MessageEvent, attachmentId: Long) {
        val key = synchronized(this) {
            val stored = events[event.eventId] as? MessageEvent ?: return
            if (!stored.hasAttachment(attachmentId)) return
            stored.removeAttachment(attachmentId)
            stored.getStreamKey()
        }
        event.removeAttachment(attachmentId)
        report(listOf(event.eventId), listOfNotNull(key))
    }

    /** A call's recording protection or removal, kept on the stored call. */
    fun updateCall(call: CallEvent, field: String, value: Any?) {
        synchronized(this) {
            val stored = events[call.eventId] as? CallEvent ?: return
            if (stored !== call) setField(stored, CallEvent::class.java, field, value)
        }
        report(listOf(call.eventId), listOfNotNull(call.getStreamKey(), LEGACY_STREAM_KEY))
    }

    // endregion

    // region Drafts

    fun saveDraft(event: MessageEvent) {
        val key = event.getStreamKey() ?: return
        synchronized(this) {
            if (event.eventId == 0L) setField(event, Event::class.java, "eventId", nextEventId++)
            drafts[key] = copy(event) as MessageEvent
        }
        report(streams = listOf(key))
    }

    @Synchronized fun fetchDraft(streamKey: String?): MessageEvent? = drafts[streamKey]?.let { copy(it) as MessageEvent }

    @Synchronized fun fetchAllDrafts(): EventFetchResult {
        val all = drafts.values.sortedWith(newestFirst).map { copy(it) }
        return EventFetchResult(all.toTypedArray(), all.size)
    }

    fun removeDraft(streamKey: String?) {
        val removed = synchronized(this) { drafts.remove(streamKey) } ?: return
        report(listOf(removed.eventId), listOfNotNull(streamKey))
    }

    // endregion

    // region Backup

    /** Whether the history holds any event (drafts aside). */
    @Synchronized fun hasEvents(): Boolean = events.isNotEmpty()

    /**
     * The engine's backup of its history: the streams, events and drafts written to [file] in the stand-in's own
     * format ([EngineRecordFormat]); in-memory values (an event's transients and stream link) are not written.
     */
    @Synchronized fun backup(file: File) {
        val json = JSONObject()
            .put("streams", EngineRecordFormat.write(streams.values.toList()))
            .put("events", EngineRecordFormat.write(events.values.toList(), NOT_STORED))
            .put("drafts", EngineRecordFormat.write(drafts.values.toList(), NOT_STORED))
        file.parentFile?.mkdirs()
        file.writeText(json.toString())
    }

    /**
     * Reads a backup [backup] wrote back into the store: its events and drafts come back with their ids (replacing
     * those with the same id), its streams where the store lacks them. Answers false when the file is missing or
     * is no such backup.
     */
    fun restore(file: File): Boolean {
        val json = try { JSONObject(file.readText()) } catch (e: Exception) { return false }
        val (ids, keys) = synchronized(this) {
            val read = try {
                Triple(list<StreamRecord>(json.getJSONArray("streams"), emptySet()), list<Event>(json.getJSONArray("events"), NOT_STORED),
                    list<MessageEvent>(json.getJSONArray("drafts"), NOT_STORED))
            } catch (e: Exception) { return false }
            read.first.forEach { streams.putIfAbsent(it.key, it) }
            read.second.forEach { events[it.eventId] = it }
            read.third.forEach { draft -> draft.getStreamKey()?.let { drafts[it] = draft } }
            val all = read.second + read.third
            nextEventId = maxOf(nextEventId, (all.maxOfOrNull { it.eventId } ?: 0L) + 1)
            all.map { it.eventId } to (read.first.map { it.key } + all.mapNotNull { it.getStreamKey() })
        }
        report(ids, keys)
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> list(array: JSONArray, skip: Set<String>): List<T> = EngineRecordFormat.read(array, List::class.java, skip) as List<T>

    private val NOT_STORED = setOf("transients", "stream")

    // endregion

    // region Rules

    private val newestFirst = Comparator<Event> { a, b ->
        val byTime = b.timestamp.compareTo(a.timestamp)
        if (byTime != 0) byTime else b.eventId.compareTo(a.eventId)
    }

    private fun matches(event: Event, query: EventQuery): Boolean {
        query.eventType?.let { if (!it.isInstance(event)) return false }
        query.streamKey?.let { key ->
            if (event.getStreamKey() != key && !(key == LEGACY_STREAM_KEY && event is CallEvent)) return false
        }
        query.eventIds?.let { ids -> if (ids.none { it == event.eventId }) return false }
        query.accountId?.let { if (it != event.accountId) return false }
        if (query.directionMask != 0 && (query.directionMask and event.direction) == 0) return false
        if (query.resultMask != 0 && (query.resultMask and event.result) == 0) return false
        query.remoteUserPattern?.takeIf { it.isNotEmpty() }?.let { pattern ->
            val users = (0 until event.remoteUserCount).map { event.getRemoteUser(it) }
            if (users.none { matchesPattern(it, pattern) }) return false
        }
        query.newerThan?.let { if (event.timestamp <= it) return false }
        query.olderThan?.let { if (event.timestamp >= it) return false }
        if (query is CallEventQuery) {
            val call = event as? CallEvent ?: return false
            query.withRecording?.let { if (call.hasRecording() != it) return false }
            query.withRecordingProtected?.let { if (call.hasRecordingProtected() != it) return false }
        }
        return true
    }

    private fun matchesPattern(user: RemoteUser, pattern: String): Boolean =
        listOf(user.transportUri, user.originalTransportUri, user.genericUri, user.displayName)
            .any { it != null && it.contains(pattern, ignoreCase = true) }

    /** Unread: incoming messages and missed calls newer than the stream's last seen time. */
    private fun isUnread(event: Event, lastSeen: Timestamp?): Boolean {
        val counts = (event is MessageEvent && event.direction == DIRECTION_INCOMING) ||
            (event is CallEvent && event.direction == DIRECTION_INCOMING && (event.result and CallEvent.Result.Missed) != 0)
        return counts && (lastSeen == null || event.timestamp > lastSeen)
    }

    private fun <T> page(items: List<T>, offset: Int, limit: Int): List<T> {
        val from = offset.coerceIn(0, items.size)
        val to = if (limit > 0) (from + limit).coerceAtMost(items.size) else items.size
        return items.subList(from, to)
    }

    private fun address(party: StreamParty): String? = party.currentTransportUri ?: party.genericUri

    // endregion

    // region Faces (the Java objects the engine hands out)

    private fun face(record: StreamRecord): EventStream {
        val stream = EventStream(record.key)
        fieldValue<MutableList<StreamParty>>(stream, EventStream::class.java, "streamParties").addAll(record.parties.map { copyParty(it) })
        fieldValue<MutableMap<String, String>>(stream, EventStream::class.java, "attributes").putAll(record.attributes)
        setField(stream, EventStream::class.java, "avatarPath", record.avatarPath)
        setField(stream, EventStream::class.java, "groupStream", record.group)
        val members = events.values.filter { it.getStreamKey() == record.key || (record.key == LEGACY_STREAM_KEY && it is CallEvent) }
        setField(stream, EventStream::class.java, "lastEventTimestamp", members.maxOfOrNull { it.timestamp.value }?.let { Timestamp(it) })
        setField(stream, EventStream::class.java, "lastSeenTimestamp", record.lastSeen)
        setField(stream, EventStream::class.java, "unreadCount", members.count { isUnread(it, record.lastSeen) })
        return stream
    }

    /** A copy of a stored event, as loaded from the store, with its stream loaded too. */
    private fun copy(event: Event): Event {
        val copy = event.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        var cls: Class<*>? = event.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                // Only the event's own fields (not those a test harness adds, e.g. Robolectric's shadow link).
                if (Modifier.isStatic(field.modifiers) || field.name.startsWith("__")) continue
                field.isAccessible = true
                val value = field.get(event)
                field.set(copy, when (value) {
                    is ArrayList<*> -> ArrayList(value)
                    is HashMap<*, *> -> if (value.javaClass == HashMap::class.java) HashMap(value) else value
                    else -> value
                })
            }
            cls = cls.superclass
        }
        val key = event.getStreamKey()
        setField(copy, Event::class.java, "streamKey", key)
        setField(copy, Event::class.java, "stream", key?.let { streams[it] }?.let { face(it) })
        return copy
    }

    private fun copyParty(party: StreamParty): StreamParty {
        val copy = StreamParty()
        for (field in StreamParty::class.java.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.name.startsWith("__")) continue
            field.isAccessible = true
            val value = field.get(party)
            field.set(copy, if (value is HashMap<*, *>) HashMap(value) else value)
        }
        return copy
    }

    // endregion

    /**
     * Tells the app's observer which events and streams changed, on the engine's loop. A stream keeps its key here,
     * so no key changes (renames) are reported: an empty map, as the engine sends it.
     */
    private fun report(ids: List<Long> = emptyList(), streams: List<String> = emptyList()) {
        val events = ChangedEvents().apply { eventIds = ids.toLongArray() }
        val changedStreams = ChangedStreams().apply {
            streamKeys = streams.distinct().toTypedArray()
            streamKeyChanges = HashMap()
        }
        main.post { Instance.getObserver()?.onEventsChanged(events, changedStreams) }
    }

    private fun setField(target: Any, owner: Class<*>, name: String, value: Any?) {
        val field = owner.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> fieldValue(target: Any, owner: Class<*>, name: String): T {
        val field = owner.getDeclaredField(name)
        field.isAccessible = true
        return field.get(target) as T
    }
}
