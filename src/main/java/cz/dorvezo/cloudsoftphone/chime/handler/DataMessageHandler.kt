package cz.dorvezo.cloudsoftphone.chime.handler

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessage
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.MessageStatus
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.utils.MessageType
import cz.dorvezo.libsoftphone.event.Timestamp
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Sends and receives the data messages of the meeting on [topic]. A message is a JSON object with
 * "type" (a [MessageType] value), optionally "attendeeId" (the attendee it is meant for; none
 * means everyone), "moderators" and "body".
 *
 * Received chat messages go to the registered [Listener]s; every other type is handed to
 * [onAction] with the attendee concerned, the sender, the moderators and the body.
 */
class DataMessageHandler(
    private val attendees: Collection<RosterAttendee>,
    private val audioVideo: AudioVideoFacade,
    private val topic: String,
    private val onAction: (MessageType, RosterAttendee?, RosterAttendee?, Json.Array?, Json.Dict?) -> Unit,
) : DataMessageObserver {

    interface Listener {
        fun onChatMessageReceived(message: ChimeChatMessage)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun registerListener(listener: Listener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun subscribeToDataMessage() {
        audioVideo.addRealtimeDataMessageObserver(topic, this)
    }

    fun unsubscribeFromDataMessage() {
        audioVideo.removeRealtimeDataMessageObserverFromTopic(topic)
    }

    /** Without [attendeeId] every attendee but the moderators' targets is muted. */
    fun sendToggleMicMessage(attendeeId: String? = null) = send(MessageType.DISABLE_MIC, attendeeId)

    fun sendToggleVideoMessage(attendeeId: String) = send(MessageType.DISABLE_CAMERA, attendeeId)

    fun sendKickAttendeeMessage(attendeeId: String) = send(MessageType.KICK_OUT, attendeeId)

    fun sendTerminateMeetingMessage() = send(MessageType.TERMINATE_MEETING)

    fun sendPermissionChangedMessage(moderators: Json.Array) =
        send(MessageType.MEETING_PERMISSIONS_CHANGED, moderators = moderators)

    fun sendMeetingLockedMessage(locked: Boolean) =
        send(MessageType.LOCK_MEETING, body = Json.Dict().apply { put("meetingLocked", locked) })

    fun sendScreenSharingLockedMessage(locked: Boolean) =
        send(MessageType.LOCK_SCREEN_SHARING_SESSION, body = Json.Dict().apply { put("lockedScreenSharingSession", locked) })

    fun sendStartRecordingMessage() = send(MessageType.START_REC)

    fun sendStopRecordingMessage() = send(MessageType.STOP_REC)

    /** Asks [attendeeId] (a web attendee) to play the recording started sound. */
    fun sendPlayRecordingStarted(attendeeId: String) = send(MessageType.PLAY_RECORDING_STARTED, attendeeId)

    /** Tells the others the sound was played here, so they play it too. */
    fun sendPlayRecordingStartedLocally() = send(MessageType.PLAY_RECORDING_STARTED_LOCALLY)

    fun sendChatMessage(message: Json.Dict) = send(MessageType.CHAT_MESSAGE, body = message)

    private fun send(
        type: MessageType,
        attendeeId: String? = null,
        moderators: Json.Array? = null,
        body: Json.Dict? = null,
    ) {
        val message = Json.Dict()
        message.put("type", type.value)
        attendeeId?.let { message.put("attendeeId", it) }
        moderators?.let { message.put("moderators", it) }
        body?.let { message.put("body", it) }
        audioVideo.realtimeSendDataMessage(topic, message.toString(), MESSAGE_LIFETIME_MS)
    }

    override fun onDataMessageReceived(dataMessage: DataMessage) {
        if (dataMessage.throttled) return
        val message = Json.Dict.parse(dataMessage.text())
        if (message == null) {
            LOG.warning("Unreadable data message on topic " + dataMessage.topic)
            return
        }
        val type = MessageType.from(message.getString("type").orElse(null))
        val senderId = RosterAttendee.getAttendeeId(dataMessage.senderAttendeeId)
        val sender = attendees.firstOrNull { it.attendeeId == senderId }
        val body = message["body"]?.takeIf { it.isDict }?.asDict()

        if (type == MessageType.CHAT_MESSAGE) {
            body?.let { toChatMessage(it, dataMessage) }?.let { chat ->
                listeners.forEach { it.onChatMessageReceived(chat) }
            }
            return
        }

        val targetId = message.getString("attendeeId").orElse(null)
        if (targetId != null && attendees.firstOrNull { it.isSelf }?.attendeeId != RosterAttendee.getAttendeeId(targetId)) {
            // Meant for another attendee.
            return
        }
        val attendee = if (targetId != null) attendees.firstOrNull { it.isSelf } else sender
        val moderators = message["moderators"]?.takeIf { it.isArray }?.asArray()
        onAction(type, attendee, sender, moderators, body)
    }

    private fun toChatMessage(body: Json.Dict, dataMessage: DataMessage): ChimeChatMessage? {
        val id = body.getString("id").orElse(null) ?: return null
        return ChimeChatMessage(
            id,
            body.getString("senderAccountId").orElse(""),
            body.getString("displayName").orElse(""),
            body.getString("content").orElse(""),
            Timestamp.fromMilliseconds(body.getLong("createdAt").orElse(dataMessage.timestampMs)),
            MessageStatus.SENT.value
        )
    }

    companion object {
        private val LOG = Log(DataMessageHandler::class.java)

        /** How long the service keeps a message for attendees who join later; 0 keeps none. */
        private const val MESSAGE_LIFETIME_MS = 0
    }
}
