/*
 * Keeps the call history as a list of cards, each a HistoryGroup of call events, and reports
 * changes through the listener. Events are fetched from Instance.Events 50 at a time, filtered by
 * the current filter and remote-user pattern, and grouped as they arrive; currentPage and
 * totalPages track how far paging has got. Live changes arrive through onEventsChanged, which
 * patches the top of the list or removes events and shifts both counters. Filter, query or stream
 * changes clear the list and reload from offset zero. Position-based getters and deletions index
 * straight into the same list, so a position only has meaning against its current contents.
 */
package cz.dorvezo.softphone.history.model

import android.content.Context

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.event.history.EventFetchResult
import cz.dorvezo.libsoftphone.event.history.EventPaging
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.history.HistoryGroup
import cz.dorvezo.softphone.history.data.CallLogInfo
import cz.dorvezo.softphone.history.data.EventHistoryFilter
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.DateTimeFormatter
import cz.dorvezo.util.Util

import java.util.ArrayList

/**
 * Implementation of [BaseHistoryModel] backed by [Instance.Events]
 */
class EventHistoryModel(
    private val listener: CallLogModel.Listener
) : BaseHistoryModel {

    private val LOG = Log(EventHistoryModel::class.java);

    // Number of events that have been loaded already
    private var currentPage = 0
    /**
     * Total count of matching events from the last fetch, shifted by live additions and removals;
     * reloadAllEvents leaves it alone, since the zero offset alone lets the first fetch through.
     */
    private var totalPages = 0
    /**
     * Drives applyFilter for both page fetches and single-event reloads; changed only through
     * onFilterChanged, which reloads.
     */
    private var currentFilter = EventHistoryFilter.ALL
    /**
     * Cards in display order; index 0 is the top card, and inside each group index 0 is read as
     * its latest event.
     */
    private val eventList: MutableList<HistoryGroup> = ArrayList()
    /**
     * Used as the remote-user pattern of page fetches; updateQueryString ignores an unchanged
     * value, so no reload happens then.
     */
    private var queryString = ""

    /**
     * Appends the next page and notifies with false, whereas reloadAllEvents passes true after a
     * full rebuild.
     */
    fun loadStreams() {
        doLoadStreams();
        listener.onEventListChanged(false)
    }

    private fun doLoadStreams() {
        // Stops once every counted event is loaded; the zero check lets a reload's first fetch run
        // even if the old total matched. Example: with 120 matching events the offsets go 0, 50,
        // 100, after which currentPage is 120 and further calls return at once.
        if (currentPage != 0 && currentPage == totalPages) return

        val eventQuery = CallEventQuery()

        eventQuery.remoteUserPattern = queryString
        applyFilter(eventQuery)

        val paging = EventPaging()
        // The offset counts events, not pages, which is why countShownLive can shift it one event
        // at a time.
        paging.offset = currentPage
        paging.limit = 50

        val fetch = Instance.Events.fetch(eventQuery, paging)
        totalPages = fetch.totalCount

        // Consecutive events with the same number, call direction and day are grouped
        // into the same card.
        var lastPlace: String? = null
        var lastEvent: Event? = null
        for (event in fetch.events) {
            // Events without a remote user get an empty place, so consecutive ones of them can
            // still share a card.
            val place = if (event.remoteUserCount > 0) event.getRemoteUser(0).transportUri else ""
            // lastPlace starts null on each call, so the first event of every fetched batch opens
            // a new card; lastEvent is set whenever lastPlace is, so the !! does not throw.
            // Example: two outgoing calls on one day to the same URI, differing only in letter
            // case, share a card, but an incoming call between them makes three cards.
            if (lastPlace == null || !lastPlace.equals(place, ignoreCase = true) || event.direction != lastEvent!!.direction || !DateTimeFormatter.isSameDay(lastEvent.date, event.date)) {
                eventList.add(HistoryGroup())
                lastPlace = place
            }
            // The cast throws for any fetched event that is not a CallEvent.
            eventList[eventList.size - 1].add(event as CallEvent)
            lastEvent = event
        }
        // Advances by what was actually returned, so a short last page ends exactly at the total.
        currentPage += fetch.events.size
    }

    /**
     * Each changed id is refetched under the current filter: a hit is merged into the top of the
     * list, a miss is removed from the cards. A stream change alone, with no event ids, triggers a
     * full reload.
     */
    fun onEventsChanged(events: ChangedEvents, streams: ChangedStreams) {
        if (events.eventIds != null && events.eventIds.isNotEmpty()) {
            for (callEventId in events.eventIds) {
                val query = reloadEvent(callEventId)
                // No result means the event is gone or no longer matches the filter.
                if (query.totalCount > 0) { // must be event
                    val callEvent = query.events[0] as CallEvent
                    val topCount = eventList.firstOrNull()?.size ?: 0
                    if (eventList.isEmpty()) {
                        val newItem = HistoryGroup()
                        newItem.add(callEvent)
                        eventList.add(0, newItem)
                        countShownLive(1)
                        continue
                    } else if (eventList[0].updateLatestEvent(callEvent)) {
                        countShownLive(eventList[0].size - topCount)
                        continue
                    }
                    // A newer event the top card refused gets its own card on top; an event that
                    // is neither taken nor newer is left out without any counter change.
                    if (callEvent.date.after(eventList[0][0].date)) {
                        val hg = HistoryGroup()
                        hg.add(callEvent)
                        eventList.add(0, hg)
                        countShownLive(1)
                        continue
                    }
                } else {
                    removeEvent(callEventId)
                }
            }
            // Sent once after all ids, on top of the notifications removeEvent sends itself.
            listener.onEventListChanged(false)
        } else if (!streams.streamKeys.isNullOrEmpty()) {
            reloadAllEvents()
        }
    }

    /** Calls shown live count as loaded and in the total, calls removed live no longer do, so the next page starts right after the loaded ones. */
    private fun countShownLive(added: Int) {
        // Example: with 50 loaded of 120, one live call gives 51 of 121, so the next fetch starts
        // at offset 51; one live removal gives 49 of 119.
        currentPage += added
        totalPages += added
    }

    fun onStreamsUpdated() {
        // The reload is posted to AndroidUtil.handler instead of running inside the caller.
        AndroidUtil.handler.post { reloadAllEvents() }
    }

    private fun removeEvent(eventId: Long) {
        // Every card loses all events with this id, the counters drop by one per card that lost
        // any, and a card is dropped only if that left it empty.
        eventList.removeAll { hg ->
            val removed = hg.removeAll { e -> e.eventId == eventId }
            if (removed) countShownLive(-1)
            removed && hg.isEmpty()
        }
        listener.onEventListChanged(false)
    }

    override fun reloadAllEvents() {
        // Clearing first makes doLoadStreams group from scratch at offset zero; that fetch also
        // refreshes totalPages.
        currentPage = 0
        eventList.clear()
        doLoadStreams()
        listener.onEventListChanged(true)
    }

    override fun updateQueryString(s: String) {
        if (queryString == s) return

        queryString = s

        reloadAllEvents()
    }

    override fun getQueryString(): String {
        return queryString
    }

    override fun getFilterId(): Int {
        return EventHistoryFilter.getId(currentFilter)
    }

    /**
     * Queries by id with the current filter applied, so an event that stopped matching comes back
     * empty and onEventsChanged removes it.
     */
    private fun reloadEvent(eventId: Long): EventFetchResult {
        val query = CallEventQuery()
        query.eventIds = arrayOf(eventId)
        applyFilter(query)
        return Instance.Events.fetch(query)
    }

    /**
     * Limited to the legacy call history stream and to events whose recording is not protected;
     * eventList is not changed here.
     */
    fun deleteAllUnprotectedItems() {
        val query = CallEventQuery()
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey()
        query.withRecordingProtected = false
        Instance.Events.remove(query)
    }

    /**
     * Same stream as deleteAllUnprotectedItems, without its protection condition.
     */
    fun deleteAllItems() {
        val query = CallEventQuery()
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey()
        Instance.Events.remove(query)
    }

    /**
     * Positions index eventList directly, so an out-of-range position throws and a repeated one
     * adds the same card twice.
     */
    fun getSelectedGroups(selectedPositions: List<Int>): List<HistoryGroup> {
        val selectedGroups: MutableList<HistoryGroup> = ArrayList()
        for (index in selectedPositions) {
            selectedGroups.add(eventList[index])
        }
        return selectedGroups
    }

    override fun deleteSelectedItems(selectedPositions: List<Int>) {
        val selectedEvents = getSelectedGroups(selectedPositions).flatten()
        deleteEvents(selectedEvents)
    }

    fun deleteUnprotectedSelectedItems(selectedPositions: List<Int>) {
        val selectedEvents = getSelectedGroups(selectedPositions).flatten().toMutableList()
        // Events with a protected recording are kept out of the removal, so a card can keep some
        // of its calls.
        selectedEvents.removeAll { it.hasRecordingProtected() }
        deleteEvents(selectedEvents)
    }

    private fun deleteEvents(selectedEvents: List<CallEvent>) {
        Instance.Events.remove(*selectedEvents.toTypedArray())
    }


    override fun onFilterChanged(filter: Int) {
        currentFilter = EventHistoryFilter.from(filter)
        reloadAllEvents()
    }

    fun applyFilter(query: CallEventQuery) {
        // Every query passed here is freshly built, so only the fields set for the chosen filter
        // constrain it.
        when (currentFilter) {
            EventHistoryFilter.NONE, EventHistoryFilter.ALL -> {
                // Apply nothing
            }
            EventHistoryFilter.MISSED -> {
                query.resultMask = 2
                query.withRecording = null
            }
            EventHistoryFilter.RECORDED -> {
                query.withRecording = true
            }
        }
    }

    fun setStreamLastSeenTimestamp(firstItem: Any?, firstVisibleItem: Int, visibleItemCount: Int) {
        val messageHandler = Embryo.getService(MessageHandler::class.java)
        // With the legacy stream preference on, the whole legacy call history stream is marked
        // read whatever is visible.
        if (GuiSoftphonePreferences.instance().useLegacyStream.get()) {
            messageHandler.markMessagesRead(StreamQuery.legacyCallHistoryStreamKey())
            return
        }
        // Nothing is marked while the list holds fewer cards than are visible.
        if (firstItem == null || eventList.size < visibleItemCount) {
            return
        }
        val visible: MutableList<HistoryGroup> = ArrayList()
        // The window is clamped to the list. Example: first visible 8, 5 visible and 10 cards give
        // indices 8 and 9.
        for (i in firstVisibleItem until minOf(firstVisibleItem + visibleItemCount, eventList.size)) {
            visible.add(eventList[i])
        }
        // The list is empty when no visible position falls inside eventList.
        if (visible.size == 0) {
            return
        }
        for (hg in visible) {
            // Cards whose party has no event stream are skipped without ending the loop.
            val streamKey = Utils.getEventStream(hg.streamParty)?.key ?: continue
            messageHandler.markMessagesRead(streamKey)
        }
    }

    /**
     * Bounds-checked access used by the position getters, which turn an out-of-range position into
     * null.
     */
    fun getHistoryGroup(position: Int): HistoryGroup? {
        if (position < 0 || position >= eventList.size) {
            return null
        }
        return eventList[position]
    }

    override fun getCount(): Int {
        return eventList.size
    }

    /**
     * Unlike getHistoryGroup, an out-of-range position throws here. updateGroupInfo runs before
     * the party, direction and recording flag are read, and the event at index 0 supplies
     * timestamp, result, transfer and forward labels and error code.
     */
    override fun getItem(position: Int): CallLogInfo {
        val hg = eventList[position]
        hg.updateGroupInfo()
        val id = hg.streamParty.currentOriginalTransportUri ?: ""
        // Falls back to a human-readable form of the original transport URI when the party has no
        // display name.
        val number = hg.streamParty.displayName ?: ResolvedPeerAddress(hg.streamParty.currentOriginalTransportUri).humanReadable
        val context: Context = Embryo.applicationCtx
        val latestEvent = hg[0]
        val timestamp = latestEvent.timestamp
        val direction: Int = hg.direction
        val callResult = latestEvent.result
        val label: String? = hg.streamParty.getLocalizedContactLabel(context)
        val total = hg.size
        val hasRecording = hg.isHasRecording
        val transferredLabel = getTransferredToLabel(context, latestEvent)
        val forwardedLabel = getForwardedToLabel(context, latestEvent)
        val errorCode = latestEvent.getAttribute("callErrorCode")
        return CallLogInfo(
                number,
                timestamp, id, direction, callResult,
                label,
                total,
                hasRecording,
                transferredLabel,
                forwardedLabel, errorCode)
    }

    override fun getNumber(position: Int): String? {
        val streamParty = getStreamParty(position)
        return streamParty?.currentTransportUri
    }

    override fun getStreamParty(position: Int): StreamParty? {
        val historyGroup = getHistoryGroup(position)
        return historyGroup?.streamParty
    }

    override fun getLastDialAccount(position: Int): String? {
        val lastEvent = getLastEvent(getHistoryGroup(position))
        return lastEvent?.accountId
    }

    override fun getRemoteUserAtPosition(position: Int): RemoteUser? {
        val lastEvent = getLastEvent(getHistoryGroup(position))
        return lastEvent?.remoteUser
    }

    /**
     * Gives index 0 only when the party has a current transport URI, so getLastDialAccount and
     * getRemoteUserAtPosition return null for other cards.
     */
    private fun getLastEvent(historyGroup: HistoryGroup?): CallEvent? {
        return if (historyGroup != null && historyGroup.streamParty.currentTransportUri != null) {
            historyGroup[0]
        } else {
            null
        }
    }

    private fun getTransferredToLabel(context: Context, callEvent: CallEvent): String? {
        if (!callEvent.wasTransferred()) return null

        // A transferred call whose target cannot be named still gets the generic transferred label
        // rather than null.
        val transferredParty: String = getTransferredToParty(callEvent) ?: return context.getString(R.string.transferred_call);
        return context.getString(R.string.transferred_to_1, transferredParty)
    }

    /**
     * Re-checks wasTransferred, so it returns null by itself for calls that were not transferred;
     * the name comes from Util.getUserName on the party as a RemoteUser.
     */
    private fun getTransferredToParty(callEvent: CallEvent): String? {
        return when {
            callEvent.wasTransferred() -> {
                val transferredToParty = callEvent.transferredToParty
                transferredToParty?.let { Util.getUserName(it.toRemoteUser()) }
            }
            else -> null
        }
    }

    /**
     * Mirrors getTransferredToLabel: null when not forwarded, the generic forwarded label when the
     * target cannot be named.
     */
    private fun getForwardedToLabel(context: Context, callEvent: CallEvent): String? {
        if (!callEvent.wasForwarded()) {
            return null
        }
        val forwardedToParty = getForwardedToParty(callEvent)
                ?: return context.getString(R.string.forwarded_call)
        return context.getString(R.string.forwarded_to_1, forwardedToParty)
    }

    private fun getForwardedToParty(callEvent: CallEvent): String? {
        return when {
            callEvent.wasForwarded() -> {
                val forwardedToParty = callEvent.forwardedToParty
                forwardedToParty?.let { Util.getUserName(it.toRemoteUser()) }
            }
            else -> null
        }
    }
}
