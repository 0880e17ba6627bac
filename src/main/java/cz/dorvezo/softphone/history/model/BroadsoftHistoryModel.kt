/*
 * Keeps call history fetched from a Broadsoft server and gives a list view the shown, filtered
 * part of it by position. A load asks the handler for entries of the type picked by the current
 * filter; a successful answer replaces the full list, and the shown list is rebuilt from it by
 * type and by the name query. Query changes rebuild the shown list locally, with no new request.
 * Each change is reported to the listener, and every position a caller passes is an index into the
 * shown list.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsCallback
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsHandler
import cz.dorvezo.softphone.history.broadsoft.data.CallLogEntry
import cz.dorvezo.softphone.history.data.BroadsoftHistoryFilter
import cz.dorvezo.softphone.history.data.CallLogInfo

class BroadsoftHistoryModel(private val listener: CallLogModel.Listener) : BaseHistoryModel {

    private val LOG = Log(BroadsoftHistoryModel::class.java)

    /**
     * Starts at ALL, so the first reload requests every entry type.
     */
    private var currentFilter = BroadsoftHistoryFilter.ALL
    private val callLogHandler = BroadsoftCallLogsHandler()
    /**
     * The last successful server answer, with local deletions applied; the shown list is always
     * derived from it.
     */
    private val callLogEntries = mutableListOf<CallLogEntry>()

    /**
     * The entries the view shows, in order.
     */
    private val filteredCallLogsEntries = mutableListOf<CallLogEntry>()
    /**
     * An empty query turns name matching off.
     */
    private var queryString = ""

    override fun getQueryString() = queryString

    override fun reloadAllEvents() {
        loadEvents(currentFilter)
    }

    override fun deleteSelectedItems(selectedPositions: List<Int>) {
        // Every selected position is deleted, the highest first so the lower positions stay valid.
        // The entries leave the shown list before the server answers, so the view updates at once.
        val entriesToBeDeleted = selectedPositions.sortedDescending().map { filteredCallLogsEntries.removeAt(it) }
        // Removes the first equal entry from the full list, so the entry also disappears from
        // later query rebuilds.
        entriesToBeDeleted.forEach { callLogEntries.remove(it) }
        listener.onEventListChanged(false)

        for (entryToBeDeleted in entriesToBeDeleted) {
            // Sends one request per entry, so the listener is notified once for each answer.
            callLogHandler.deleteCallLog(entryToBeDeleted.id, entryToBeDeleted.type, object : BroadsoftCallLogsCallback {
                override fun onDeleteCallLogs(success: Boolean) {
                    // Put the entry back if the server refused the deletion
                    if (!success) {
                        // A refused entry is appended at the end of both lists rather than put
                        // back at its old position.
                        filteredCallLogsEntries.add(entryToBeDeleted)
                        callLogEntries.add(entryToBeDeleted)
                    }
                    listener.onEventListChanged(false)
                }
            })
        }
    }

    override fun onFilterChanged(filter: Int) {
        // Stores the filter, then reloads from the server with the new type.
        currentFilter = BroadsoftHistoryFilter.from(filter)
        loadEvents(currentFilter)
    }

    override fun getFilterId() = BroadsoftHistoryFilter.getId(currentFilter)

    /**
     * For ALL this returns the full list itself, not a copy.
     */
    private fun applyFilter(): List<CallLogEntry> {
        return when (currentFilter) {
            BroadsoftHistoryFilter.ALL -> callLogEntries
            BroadsoftHistoryFilter.MISSED -> callLogEntries.filter { it.type == CallLogEntry.Type.Missed }
            BroadsoftHistoryFilter.RECEIVED -> callLogEntries.filter { it.type == CallLogEntry.Type.Received }
            BroadsoftHistoryFilter.PLACED -> callLogEntries.filter { it.type == CallLogEntry.Type.Placed }
            else -> callLogEntries
        }
    }

    /**
     * Maps the view's filter to the type sent in the server request; an unknown filter asks for
     * every type.
     */
    private fun transformFilter(filter: BroadsoftHistoryFilter): CallLogEntry.Type {
        return when (filter) {
            BroadsoftHistoryFilter.ALL -> CallLogEntry.Type.Any
            BroadsoftHistoryFilter.MISSED -> CallLogEntry.Type.Missed
            BroadsoftHistoryFilter.RECEIVED -> CallLogEntry.Type.Received
            BroadsoftHistoryFilter.PLACED -> CallLogEntry.Type.Placed
            else -> CallLogEntry.Type.Any
        }
    }

    private fun loadEvents(filter: BroadsoftHistoryFilter) {
        loadEvents(transformFilter(filter))
    }

    private fun loadEvents(callLogEntryType: CallLogEntry.Type) {
        // The in-progress flag is cleared when the answer arrives, whether or not it succeeded.
        listener.onLoadInProgress(true)
        callLogHandler.getCallLogs(callLogEntryType, object : BroadsoftCallLogsCallback {

            override fun onGetCallLogs(entries: Array<CallLogEntry>, success: Boolean) {
                listener.onLoadInProgress(false)
                // On failure both lists stay as they were.
                if (success) {
                    callLogEntries.clear()
                    filteredCallLogsEntries.clear()

                    callLogEntries.addAll(entries)
                    // Reapplies the current query, so a reload keeps the user's search.
                    filteredCallLogsEntries.addAll(applyFilter().filter { queryString.isEmpty() || matchesQuery(it) })
                    // Only a fresh server load passes true here; every local change passes false.
                    listener.onEventListChanged(true)
                }
            }
        })
    }

    // Match entries where any word of the name starts with the query, ignoring case
    private fun matchesQuery(entry: CallLogEntry) = entry.name.split(" ").any { it.lowercase().startsWith(queryString.lowercase()) }

    override fun updateQueryString(s: String) {
        // The same query again returns early and sends no notification.
        if (queryString == s) return
        queryString = s

        filteredCallLogsEntries.clear()
        val newValues = applyFilter()
        if (queryString.isNotEmpty()) {
            // For example, the query "jo" keeps an entry named "Mary Jones", because the word
            // "Jones" starts with it.
            filteredCallLogsEntries += newValues.filter(::matchesQuery)
        } else {
            filteredCallLogsEntries += newValues
        }
        listener.onEventListChanged(false)
    }

    /**
     * For example, a Missed entry becomes direction 1 and result 2. A position outside the shown
     * list throws instead of returning null.
     */
    override fun getItem(position: Int): CallLogInfo {
        val item = filteredCallLogsEntries[position]
        return CallLogInfo(
            name = item.name,
            time = item.timestamp,
            uri = item.phoneNumber,
            direction = getDirection(item.type),
            result = getResult(item.type)
        )
    }

    // 1 = incoming, 2 = outgoing, 0 = any
    private fun getDirection(type: CallLogEntry.Type): Int {
        return when (type) {
            CallLogEntry.Type.Received -> 1
            CallLogEntry.Type.Placed -> 2
            CallLogEntry.Type.Missed -> 1
            else -> 0
        }
    }

    // 1 = answered, 2 = missed, 16 = dialled, 0 = any
    private fun getResult(type: CallLogEntry.Type): Int {
        return when (type) {
            CallLogEntry.Type.Received -> 1
            CallLogEntry.Type.Placed -> 16
            CallLogEntry.Type.Missed -> 2
            else -> 0
        }
    }

    override fun getCount() = filteredCallLogsEntries.size

    override fun getNumber(position: Int): String? {
        // Out-of-range positions give null here, unlike getItem.
        return if (position in 0..<getCount()) filteredCallLogsEntries[position].phoneNumber
        else null
    }

    override fun getStreamParty(position: Int): StreamParty? {
        return if (position in 0..<getCount()) {
            val entry = filteredCallLogsEntries[position]
            StreamParty(entry.phoneNumber).apply {
                displayName = entry.name
                contactId = ContactId(ContactSourceType.Broadsoft, entry.id)
                // Matches against the default account's id, or null when there is none.
                match(Instance.Registration.getDefaultAccount()?.id)
            }
        } else null
    }

    override fun getRemoteUserAtPosition(position: Int): RemoteUser? {
        return if (position in 0..<filteredCallLogsEntries.size) {
            val entry = filteredCallLogsEntries[position]
            RemoteUser().apply {
                displayName = entry.name
                transportUri = entry.phoneNumber
            }
        } else null
    }

    override fun getLastDialAccount(position: Int): String? {
        // Always null.
        return null
    }
}
