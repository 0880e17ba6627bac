package cz.dorvezo.softphone.history

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import java.util.Calendar
import java.util.Date

/**
 * One card of the call history: consecutive call events with the same remote number, direction
 * and day, newest first. The group values ([streamParty], [direction], [isHasRecording]) describe
 * the newest event and are refreshed by [updateGroupInfo].
 */
class HistoryGroup : ArrayList<CallEvent>() {

    private var groupParty: StreamParty? = null

    /**
     * The remote party of the newest event, matched against that event's account.
     */
    val streamParty: StreamParty
        get() = groupParty ?: createStreamParty().also { groupParty = it }

    /**
     * The direction of the newest event, 0 for an empty group.
     */
    var direction: Int = 0
        private set

    /**
     * Whether any event of the group has a call recording.
     */
    var isHasRecording: Boolean = false
        private set

    /**
     * The event of this group with [eventId], or null when the group has none.
     */
    operator fun get(eventId: Long): CallEvent? = firstOrNull { it.eventId == eventId }

    /**
     * Re-reads the group values from the events now in the group.
     */
    fun updateGroupInfo() {
        groupParty = createStreamParty()
        direction = firstOrNull()?.direction ?: 0
        isHasRecording = any { it.hasRecording() }
    }

    /**
     * Puts [event] into this group when it is already part of it (same id) or when it continues
     * the newest event: same remote number, same direction, same day and not older.
     *
     * @return true if the group took the event.
     */
    fun updateLatestEvent(event: CallEvent): Boolean {
        val index = indexOfFirst { it.eventId == event.eventId }
        if (index >= 0) {
            set(index, event)
            updateGroupInfo()
            return true
        }
        val latest = firstOrNull() ?: return false
        if (!remotePlace(latest).equals(remotePlace(event), ignoreCase = true)
            || latest.direction != event.direction
            || !isSameDay(latest.date, event.date)
            || event.date.before(latest.date)
        ) {
            return false
        }
        add(0, event)
        updateGroupInfo()
        return true
    }

    /**
     * Reloads the event with [eventId] from the engine: it is replaced by its current version, or
     * removed when the engine no longer has it.
     */
    fun update(eventId: Long) {
        val index = indexOfFirst { it.eventId == eventId }
        if (index < 0) return
        val query = CallEventQuery()
        query.eventIds = arrayOf(eventId)
        val reloaded = Instance.Events.fetch(query).events.firstOrNull() as? CallEvent
        if (reloaded != null) {
            set(index, reloaded)
        } else {
            removeAt(index)
        }
        updateGroupInfo()
    }

    private fun createStreamParty(): StreamParty {
        val latest = firstOrNull() ?: return StreamParty()
        val user = if (latest.remoteUserCount > 0) latest.getRemoteUser(0) else null
        return StreamParty(user?.transportUri).apply {
            displayName = user?.displayName
            match(latest.accountId)
        }
    }

    private fun remotePlace(event: CallEvent): String =
        if (event.remoteUserCount > 0) event.getRemoteUser(0).transportUri ?: "" else ""

    private fun isSameDay(first: Date, second: Date): Boolean {
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
