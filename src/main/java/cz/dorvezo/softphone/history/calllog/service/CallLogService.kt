package cz.dorvezo.softphone.history.calllog.service

import cz.dorvezo.softphone.history.calllog.data.CallLogChange
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.VoiceMail
import cz.dorvezo.softphone.history.calllog.data.CallLogFetchingState
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.CallsQuery
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.PageInfo
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.VoiceMailsQuery
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import androidx.paging.PagingSource
import kotlinx.coroutines.flow.Flow

/**
 * The remote call log (calls and voice mails) kept by the engine: counts, pages, live pages,
 * fetching of older entries and changes.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface CallLogService : ApplicationServices.Service {

    fun supportsCalls(): Boolean

    fun supportsVoiceMails(): Boolean

    fun getCallCount(query: CallsQuery): Int

    fun getVoiceMailCount(query: VoiceMailsQuery): Int

    fun queryCalls(query: CallsQuery, pageInfo: PageInfo): List<Call>

    fun queryVoiceMails(query: VoiceMailsQuery, pageInfo: PageInfo): List<VoiceMail>

    /**
     * The call with [id], or null when the log holds none.
     */
    fun getCall(id: Long): Call?

    fun getVoiceMail(id: Long): VoiceMail?

    /**
     * Emits the call with [id] now and on every change of it; nothing while it is missing.
     */
    fun observeCall(id: Long): Flow<Call>

    fun observeVoiceMail(id: Long): Flow<VoiceMail>

    /**
     * Pages of all calls with the same remote party as [call], [call] included.
     */
    fun getSiblingCalls(call: Call): PagingSource<Int, Call>

    fun observeQueryCalls(query: CallsQuery, pageInfo: PageInfo): Flow<List<Call>>

    fun observeQueryVoiceMails(query: VoiceMailsQuery, pageInfo: PageInfo): Flow<List<VoiceMail>>

    /**
     * Asks the server for [count] older calls.
     */
    fun fetchCalls(count: Int)

    fun fetchVoiceMails(count: Int)

    fun observeIsFetchingCalls(): Flow<CallLogFetchingState>

    fun observeIsFetchingVoiceMails(): Flow<CallLogFetchingState>

    fun observeCallsChanged(): Flow<List<CallLogChange>>

    fun observeVoiceMailsChanged(): Flow<List<CallLogChange>>

    suspend fun deleteVoiceMail(id: Long): Result<Unit>

    suspend fun markVoiceMailAsRead(id: Long): Result<Unit>
}
