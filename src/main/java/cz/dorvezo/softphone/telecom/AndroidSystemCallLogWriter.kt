/*
 * Writes finished calls into the Android system call log under one phone account. postEntry runs
 * synchronously on the caller: it checks the WRITE_CALL_LOG permission, keeps only terminal
 * states, maps the state to a call-log type and builds ContentValues, then queues them on an
 * unlimited channel. A coroutine launched at construction drains that channel and inserts each
 * entry through the ContentResolver in posting order. close cancels that coroutine and closes the
 * channel, so pending entries are not inserted and later posts are discarded.
 */
package cz.dorvezo.softphone.telecom

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.provider.CallLog
import android.telecom.PhoneAccountHandle
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.PeerAddress
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.permission.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class AndroidSystemCallLogWriter(
    coroutineScope: CoroutineScope,
    private val _context: Context,
    private val phoneAccountHandle: PhoneAccountHandle
) : AutoCloseable {
    companion object {
        private val LOG = Log(AndroidSystemCallLogWriter::class.java)
        private val PERMISSION = Permission.fromStrings(Manifest.permission.WRITE_CALL_LOG)
    }

    /**
     * With unlimited capacity, trySend never fails for lack of room; it fails only once the
     * channel is closed, and postEntry ignores that result.
     */
    private val entries = Channel<ContentValues>(Channel.UNLIMITED)
    /**
     * Starts as soon as the object is constructed and inserts one entry at a time until cancelled
     * or the channel closes.
     */
    private val collectJob = coroutineScope.launch {
        for (values in entries)
            processEntry(values)
    }

    override fun close() {
        collectJob.cancel()
        entries.close()
    }

    fun postEntry(event: CallEvent, state: Call.State) {
        if (!checkPermission())
            return

        if (!shouldReportCall(state))
            return

        // Null when the state has no call-log type or no remote URI exists, in which case nothing
        // is queued.
        val values = createEntryValues(event, state) ?: return
        entries.trySend(values)
    }

    private fun processEntry(contentValues: ContentValues) {
        _context.contentResolver.insert(
            CallLog.Calls.CONTENT_URI,
            contentValues
        )
    }

    private fun createEntryValues(event: CallEvent, state: Call.State): ContentValues? {
        val type = getCallType(event, state) ?: return null
        // Prefers originalTransportUri and falls back to transportUri; a null remoteUser or two
        // null URIs yields no entry.
        val uri = event.remoteUser?.originalTransportUri
            ?: event.remoteUser?.transportUri
            ?: return null
        val contentValues = ContentValues()
        val peerAddress = PeerAddress(uri)
        contentValues.put(CallLog.Calls.NUMBER, peerAddress.get())
        contentValues.put(CallLog.Calls.DATE, event.date.time)
        contentValues.put(CallLog.Calls.TYPE, type)
        contentValues.put(CallLog.Calls.DURATION, event.duration)
        contentValues.put(CallLog.Calls.PHONE_ACCOUNT_ID, phoneAccountHandle.id)
        // The account id and flattened component name attach the row to the phone account given at
        // construction.
        contentValues.put(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME, phoneAccountHandle.componentName.flattenToString())
        return contentValues
    }

    private fun shouldReportCall(state: Call.State): Boolean = state.isTerminal

    /**
     * The when is exhaustive over Call.State, so any new state needs a branch here. For Error and
     * Terminated the type follows direction: Terminated with direction 2 gives OUTGOING_TYPE, and
     * any direction other than 1 or 2 gives null.
     */
    private fun getCallType(event: CallEvent, state: Call.State): Int? = when (state) {
        Call.State.IncomingMissed -> CallLog.Calls.MISSED_TYPE
        Call.State.IncomingRejected -> CallLog.Calls.REJECTED_TYPE
        Call.State.IncomingAnsweredElsewhere -> CallLog.Calls.ANSWERED_EXTERNALLY_TYPE
        Call.State.Unknown,
        Call.State.Trying,
        Call.State.Ringing -> null
        Call.State.Busy -> CallLog.Calls.REJECTED_TYPE
        Call.State.IncomingAnswered,
        Call.State.IncomingTrying,
        Call.State.IncomingRinging -> null
        Call.State.IncomingIgnored -> CallLog.Calls.MISSED_TYPE
        Call.State.Established -> null
        Call.State.Error -> when (event.direction) { 1 -> CallLog.Calls.INCOMING_TYPE; 2 -> CallLog.Calls.OUTGOING_TYPE; else -> null }
        Call.State.Unauthorized -> null
        Call.State.Terminated -> {
            // Direction 1 is incoming, 2 is outgoing
            when (event.direction) {
                1 -> CallLog.Calls.INCOMING_TYPE
                2 -> CallLog.Calls.OUTGOING_TYPE
                else -> null
            }
        }
        Call.State.IncomingForwarded,
        Call.State.RedirectedToAlternativeService -> CallLog.Calls.ANSWERED_EXTERNALLY_TYPE
    }

    /**
     * Logs a warning on every denied check, so each post made without permission adds one log
     * line.
     */
    private fun checkPermission(): Boolean {
        val granted = PERMISSION.isGranted(_context)
        if (!granted)
            LOG.warning("Can't post entry to native call history due to missing permission.")

        return granted
    }
}
