/*
 * Exposes the calls of the remote call log through the DAO contract, and each method forwards
 * straight to the service. Change tracking comes from the base class, which collects
 * observeCallsChanged only while refresh callbacks are registered and notifies them on each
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
 * Calls of the remote call log, read from [callLogService]; call changes trigger a refresh.
 */
internal class CallLogCallsDaoImpl(
    scope: CoroutineScope,
    private val callLogService: CallLogService,
) : ChangeTrackingCallLogDao<CallLogQuery.CallsQuery, CallLogEntry.Call>(scope) {

    override fun changes(): Flow<List<CallLogChange>> = callLogService.observeCallsChanged()

    override fun getCount(query: CallLogQuery.CallsQuery): Int = callLogService.getCallCount(query)

    /**
     * The window is the 20 entries that follow the first 40 of the query result when offset is 40
     * and limit is 20.
     */
    override fun query(query: CallLogQuery.CallsQuery, offset: Int, limit: Int): List<CallLogEntry.Call> =
        callLogService.queryCalls(query, CallLogQuery.PageInfo(offset, limit))

    override fun fetch(count: Int) = callLogService.fetchCalls(count)
}
