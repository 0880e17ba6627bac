/*
 * Exposes the voice mails of the remote call log through the DAO contract, and every method
 * forwards to the matching voice mail call of the service. The base class collects
 * observeVoiceMailsChanged only while refresh callbacks are registered and notifies them on each
 * non-empty change.
 */
package cz.dorvezo.softphone.history.calllog.dao

import cz.dorvezo.softphone.history.calllog.data.CallLogChange
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Voice mails of the remote call log, read from [callLogService]; voice mail changes trigger a
 * refresh.
 */
internal class CallLogVoiceMailsDaoImpl(
    scope: CoroutineScope,
    private val callLogService: CallLogService,
) : ChangeTrackingCallLogDao<CallLogQuery.VoiceMailsQuery, CallLogEntry.VoiceMail>(scope) {

    override fun changes(): Flow<List<CallLogChange>> = callLogService.observeVoiceMailsChanged()

    override fun getCount(query: CallLogQuery.VoiceMailsQuery): Int = callLogService.getVoiceMailCount(query)

    /**
     * Offset 0 and limit 30, for example, become one PageInfo window that reads the first 30
     * matching voice mails.
     */
    override fun query(query: CallLogQuery.VoiceMailsQuery, offset: Int, limit: Int): List<CallLogEntry.VoiceMail> =
        callLogService.queryVoiceMails(query, CallLogQuery.PageInfo(offset, limit))

    override fun fetch(count: Int) = callLogService.fetchVoiceMails(count)
}
