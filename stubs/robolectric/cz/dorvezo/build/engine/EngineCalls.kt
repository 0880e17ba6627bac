// Engine stand-in (the state behind the call shadows): the engine's call repository that the call shadows
// (ShadowInstanceCalls, ShadowInstanceConferences, ShadowInstanceAudio, ShadowCallHandler) share. A call the app
// places starts in Trying and rings; a test answers it for the remote side (remoteAnswer) or ends it (remoteHangup;
// refused before it is answered, it ends busy); the app hangs it up or closes it. The media statistics of a call are what the engine last measured on it (a test
// reports them through measure; none until then, and none once the call ends). Each call is kept in the engine's history ([EngineEvents]) from its start,
// stamped with the clock's time then; when it ends it gets its result (answered, missed, rejected, busy, failed, forwarded,
// transferred, answered elsewhere), and its count and talk time are added to the usage counters. Every change is told to the app as the engine does: through the Observer the app
// set (onNewCall, onCallStateChanged, onCallHoldStateChanged, onCallRepositoryChanged) and through the call change
// events stream of the CallRepositoryJni bundle.
package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.event.GroupObjectId
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.telecom.CallDirection
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent

object EngineCalls {
    const val DIRECTION_INCOMING = 1
    const val DIRECTION_OUTGOING = 2

    class Entry(
        val event: CallEvent,
        val objectId: CallObjectId,
        var conferenceId: String,
        var state: Call.State,
        var desiredMedia: Call.DesiredMedia,
    ) {
        var holdStates = Call.HoldStates(Call.HoldState.Active, Call.HoldState.Active)
        var recording = false
        val dtmfDigits = StringBuilder()
        var hangupReason: String? = null
        /** The media statistics the engine last measured on the call's streams (idle: none measured yet). */
        var statistics = Call.Statistics(0, 0, 0)
        /** Whether the remote side offers video on the call (an incoming video call). */
        var offersVideo = false
        /** The number the engine put the call's remote party through to (a blind transfer or a forward). */
        var redirectedTo: String? = null
    }

    private var nextConference = 1
    private val entries = ArrayList<Entry>()

    /** An incoming call not answered yet: trying, ringing, or ignored (silenced here, still ringing at the caller). */
    private val unanswered = setOf(Call.State.IncomingTrying, Call.State.IncomingRinging, Call.State.IncomingIgnored)

    /** The active conference (null when all are held). */
    var activeConference: String? = null
        private set

    /** Whether the microphone is muted. */
    var muted = false

    /** The DTMF tone being played (0 when none). */
    var dtmfPlaying: Byte = 0
        internal set

    /** The calls the engine holds, oldest first. */
    val all: List<Entry> get() = entries.toList()

    fun find(call: CallEvent?): Entry? =
        if (call == null) null else entries.firstOrNull { it.event === call || (call.eventId != 0L && it.event.eventId == call.eventId) }

    fun find(eventId: Long): Entry? = entries.firstOrNull { it.event.eventId == eventId }

    fun conferences(): List<String> = entries.map { it.conferenceId }.distinct()

    fun callsOf(conferenceId: String?): List<Entry> = entries.filter { it.conferenceId == conferenceId }

    /** An outgoing call from the app: the event gets its id, account, call and group ids, and starts ringing. */
    fun place(event: CallEvent, accountId: String?, media: Call.DesiredMedia = Call.DesiredMedia.voiceOnly()): Int {
        val uri = event.remoteUser?.let { it.transportUri ?: it.genericUri }
        if (uri.isNullOrEmpty()) return 1
        if (accountId != null) event.setAccount(accountId)
        event.direction = DIRECTION_OUTGOING
        val entry = add(event, Call.State.Trying, uri, CallDirection.Outgoing, media)
        activeConference = entry.conferenceId
        main.post { if (entry.state == Call.State.Trying) setState(entry, Call.State.Ringing) }
        return 0
    }

    /** A call from [uri] reaches the engine on [accountId] (else the first account) and rings here; with [video] it offers video. */
    fun incoming(uri: String, accountId: String? = null, displayName: String? = null, video: Boolean = false): CallEvent {
        val event = CallEvent()
        event.direction = DIRECTION_INCOMING
        event.setAccount(accountId ?: EngineAccounts.ids().firstOrNull())
        val party = StreamParty()
        party.currentTransportUri = uri
        party.displayName = displayName
        event.addRemoteUser(party.toRemoteUser())
        add(event, Call.State.IncomingRinging, uri, CallDirection.Incoming, Call.DesiredMedia.voiceOnly(), video)
        return event
    }

    private fun add(event: CallEvent, state: Call.State, uri: String, direction: CallDirection, media: Call.DesiredMedia, offersVideo: Boolean = false): Entry {
        // The engine names the remote party of every call it holds: by the name it came with, else by the number.
        event.remoteUser?.let { user -> if (user.displayName.isNullOrEmpty()) user.displayName = userPart(uri) }
        val objectId = CallObjectId.createRandom()
        // The SIP dialog's Call-ID, which the engine keeps among the call's attributes.
        event.setAttribute("callId", java.util.UUID.randomUUID().toString() + "@" + (EngineAccounts.xml(event.accountId)?.getChildValue("host") ?: "localhost"))
        setField(event, CallEvent::class.java, "objectId", objectId)
        setField(event, CallEvent::class.java, "groupId", GroupObjectId.createRandom())
        setField(event, cz.dorvezo.libsoftphone.event.Event::class.java, "timestamp", cz.dorvezo.libsoftphone.event.Timestamp.now())
        val conferenceId = "conference-" + nextConference++
        val entry = Entry(event, objectId, conferenceId, state, media).also { it.offersVideo = offersVideo }
        entries += entry
        // The engine keeps the call in its history from the start (this gives it its event id), in its stream.
        EngineEvents.record(event)
        event.setStream(EngineEvents.loadStream(event.streamKey))
        emit(CallChangeEvent.CallAdded(objectId, direction, event.accountId, uri))
        emit(CallChangeEvent.GroupCreated(conferenceId))
        emit(CallChangeEvent.GroupGotNewCall(conferenceId, objectId))
        emit(CallChangeEvent.CallStateChanged(objectId, state))
        observer { it.onNewCall(event) }
        observer { it.onCallRepositoryChanged() }
        observer { it.onCallStateChanged(event, state) }
        return entry
    }

    /** The remote side answers an outgoing call. */
    fun remoteAnswer(call: CallEvent) {
        val entry = find(call) ?: return
        if (entry.state == Call.State.Trying || entry.state == Call.State.Ringing) establish(entry)
    }

    /** The remote side ends the call; an outgoing call it refuses before answering ends busy, a failed attempt. */
    fun remoteHangup(call: CallEvent) {
        val entry = find(call) ?: return
        if (entry.state.isTerminal) return
        if (entry.state in unanswered) {
            entry.event.result = 2
            setState(entry, Call.State.IncomingMissed)
            observer { it.onMissedCalls(arrayOf(entry.event)) }
        } else if (entry.state == Call.State.Trying || entry.state == Call.State.Ringing) {
            setState(entry, Call.State.Busy)
        } else {
            end(entry, locally = false)
        }
    }

    /** The media an answer intent takes: video both ways when asked, or on Auto when the call offers video; else voice. */
    fun mediaFor(call: CallEvent, intent: Call.AnswerIntent): Call.DesiredMedia =
        if (intent == Call.AnswerIntent.VideoBothWays || find(call)?.offersVideo == true) Call.DesiredMedia.videoBothWays() else Call.DesiredMedia.voiceOnly()

    fun answer(call: CallEvent, media: Call.DesiredMedia) {
        val entry = find(call) ?: return
        if (entry.state !in unanswered) return
        entry.desiredMedia = media
        activeConference = entry.conferenceId
        setState(entry, Call.State.IncomingAnswered)
        establish(entry)
    }

    /** Rejecting ends an unanswered call in [state]; ignoring it (IncomingIgnored) only silences it. */
    fun reject(call: CallEvent, state: Call.State) {
        val entry = find(call) ?: return
        if (entry.state !in unanswered) return
        setState(entry, state)
        if (state.isTerminal) emit(CallChangeEvent.CallEnded(entry.objectId, true))
    }

    fun hangup(call: CallEvent, reason: String?) {
        val entry = find(call) ?: return
        if (entry.state.isTerminal) return
        entry.hangupReason = reason
        if (entry.state in unanswered) {
            reject(call, Call.State.IncomingRejected)
        } else {
            end(entry, locally = true)
        }
    }

    /** Closing takes a call out of the repository; its conference goes with its last call. */
    fun close(call: CallEvent) {
        val entry = find(call) ?: return
        if (!entry.state.isTerminal) end(entry, locally = true)
        entries.remove(entry)
        emit(CallChangeEvent.GroupLostCall(entry.conferenceId, entry.objectId))
        emit(CallChangeEvent.CallRemoved(entry.objectId))
        if (callsOf(entry.conferenceId).isEmpty()) {
            emit(CallChangeEvent.GroupRemoved(entry.conferenceId))
            if (activeConference == entry.conferenceId) activeConference = null
        }
        observer { it.onCallRepositoryChanged() }
    }

    fun setHeld(call: CallEvent, held: Boolean) {
        val entry = find(call) ?: return
        if (entry.state != Call.State.Established) return
        entry.holdStates = Call.HoldStates(if (held) Call.HoldState.Held else Call.HoldState.Active, entry.holdStates.remote)
        emit(CallChangeEvent.CallHoldStateChanged(entry.objectId, entry.holdStates))
        observer { it.onCallHoldStateChanged(entry.event, entry.holdStates) }
    }

    fun setActiveConference(conferenceId: String?) {
        activeConference = conferenceId
        for (entry in entries) {
            if (entry.state == Call.State.Established) setHeld(entry.event, entry.conferenceId != conferenceId)
        }
    }

    /** Moves the call into [conferenceId] (joining), or into a conference of its own when null (splitting). */
    fun moveToConference(call: CallEvent, conferenceId: String?) {
        val entry = find(call) ?: return
        val target = conferenceId ?: ("conference-" + nextConference++)
        if (entry.conferenceId == target) return
        val old = entry.conferenceId
        emit(CallChangeEvent.GroupLostCall(old, entry.objectId))
        if (conferenceId == null) emit(CallChangeEvent.GroupCreated(target))
        entry.conferenceId = target
        emit(CallChangeEvent.GroupGotNewCall(target, entry.objectId))
        if (callsOf(old).isEmpty()) emit(CallChangeEvent.GroupRemoved(old))
        observer { it.onCallRepositoryChanged() }
    }

    /**
     * The engine measures the call's media streams: [jitterMicros] of network jitter, [lossPercent] of packets lost
     * in the jitter buffer and [roundTripMillis] of round trip. Only a call whose media flows (established) has them.
     */
    fun measure(call: CallEvent, jitterMicros: Long, lossPercent: Int, roundTripMillis: Int) {
        val entry = find(call) ?: return
        if (entry.state != Call.State.Established) return
        entry.statistics = Call.Statistics(jitterMicros, lossPercent, roundTripMillis)
    }

    private fun establish(entry: Entry) {
        setField(entry.event, CallEvent::class.java, "timeEstablished", cz.dorvezo.libsoftphone.event.Timestamp.now())
        setState(entry, Call.State.Established)
    }

    /** Who ended the call is told before its terminal state, which the Telecom side reports with that cause. */
    private fun end(entry: Entry, locally: Boolean) {
        emit(CallChangeEvent.CallEnded(entry.objectId, locally))
        setState(entry, Call.State.Terminated)
    }

    fun setState(entry: Entry, state: Call.State) {
        entry.state = state
        // The media stops with the call: nothing more is measured.
        if (state.isTerminal) entry.statistics = Call.Statistics(0, 0, 0)
        if (state.isTerminal) {
            entry.event.timeEstablished?.let {
                setField(entry.event, CallEvent::class.java, "duration", (System.currentTimeMillis() - it.toDate().time) / 1000)
            }
            if (entry.event.result == CallEvent.Result.None) entry.event.result = resultOf(entry, state)
            EngineEvents.record(entry.event)
            countUsage(entry.event.duration.toInt())
        }
        emit(CallChangeEvent.CallStateChanged(entry.objectId, state))
        observer { it.onCallStateChanged(entry.event, state) }
    }

    private fun resultOf(entry: Entry, state: Call.State): Int = when (state) {
        Call.State.IncomingRejected -> CallEvent.Result.Rejected
        Call.State.IncomingMissed -> CallEvent.Result.Missed
        Call.State.IncomingForwarded -> CallEvent.Result.Forwarded
        Call.State.IncomingAnsweredElsewhere -> CallEvent.Result.AnsweredElsewhere
        Call.State.Busy -> CallEvent.Result.Busy
        Call.State.Error, Call.State.Unauthorized -> CallEvent.Result.Failed
        else -> when {
            entry.redirectedTo != null -> CallEvent.Result.Transferred
            entry.event.timeEstablished != null -> CallEvent.Result.Answered
            else -> CallEvent.Result.None
        }
    }

    /** The engine counts each ended call and its talk time into the usage counters the app's preferences declare. */
    private fun countUsage(talkSeconds: Int) {
        for ((name, added) in listOf("totalCallCount" to 1, "thisMonthCallCount" to 1,
            "totalTalkTimeInSeconds" to talkSeconds, "thisMonthTalkTimeInSeconds" to talkSeconds)) {
            val key = cz.dorvezo.libsoftphone.Preferences.ROKey<Int>(name)
            EnginePreferenceStore.set(name, ((EnginePreferenceStore.get(key) as? Int) ?: 0) + added)
        }
    }

    private fun userPart(uri: String): String = uri.substringAfter(':').substringBefore('@')

    private val main by lazy { Handler(Looper.getMainLooper()) }

    private fun observer(block: (cz.dorvezo.libsoftphone.Observer) -> Unit) {
        Instance.getObserver()?.let(block)
    }

    /** The change reaches the app's call repository as the engine sends it: through the stream's native entry. */
    private fun emit(change: CallChangeEvent) {
        val stream = callChangeEvents() ?: return
        val send = stream.javaClass.getDeclaredMethod("nativeSendAndForget", Any::class.java)
        send.isAccessible = true
        send.invoke(stream, change)
    }

    private fun callChangeEvents(): ReceiveStream<*, *>? {
        val libsoftphone = Instance::class.java.getDeclaredMethod("getLibsoftphone")
            .apply { isAccessible = true }.invoke(null) ?: return null
        val field = runCatching { libsoftphone.javaClass.getDeclaredField("callRepositoryJni") }.getOrNull() ?: return null
        field.isAccessible = true
        return (field.get(libsoftphone) as CallRepositoryJni).callChangeEvents
    }

    private fun setField(target: Any, owner: Class<*>, name: String, value: Any?) {
        val field = owner.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }
}
