/*
 * Adapts a native call log service to the app's CallLogService interface. Each query is turned
 * into a native query object and sent with the page offset and limit to CallLogServiceNative, and
 * the native arrays that come back are mapped into Call, VoiceMail or CallLogChange values. The
 * observing variants turn native observables into Flows with asFlow, drop null emissions, then map
 * each array. Lookups by id reuse the range queries with an id filter and a one-row page. Fetch
 * progress is built by combining a state stream with a result stream that starts with a success
 * value, and native callbacks for deletion and mark-as-read are bridged into suspend functions.
 */
package cz.dorvezo.softphone.history.calllog.service

import android.net.Uri
import androidx.paging.PagingSource
import cz.dorvezo.ali.Result
import cz.dorvezo.belts.asFlow
import cz.dorvezo.softphone.history.calllog.dao.CallLogCallsDaoImpl
import cz.dorvezo.softphone.history.calllog.dao.CallLogPagingSource
import cz.dorvezo.softphone.history.calllog.data.CallLogChange
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call.Direction.Incoming
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call.Direction.Outgoing
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call.Result.Answered
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call.Result.Missed
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Call.Result.Rejected
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.MediaFile
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.MediaFile.Audio
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.MediaFile.Video
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.Mutability
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.ReadState
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.StorageState
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry.VoiceMail
import cz.dorvezo.softphone.history.calllog.data.CallLogFetchingState
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.CallsQuery
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.PageInfo
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery.VoiceMailsQuery
import cz.dorvezo.softphone.history.calllog.service.jni.CallDirectionNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogCallEntryNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogChangeNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogChangeTypeNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogFetchResultNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogFetchingStateNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogServiceNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogVoiceMailEntryNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallResultNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallsQueryNative
import cz.dorvezo.softphone.history.calllog.service.jni.VoiceMailsQueryNative
import cz.dorvezo.startup.ApplicationServices
import java.time.Duration
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class CallLogServiceImpl : ApplicationServices.ServiceImpl(), CallLogService {

    /**
     * Scope for the DAOs created by getSiblingCalls. SupervisorJob keeps one failing child from
     * cancelling the others, and onServiceStopped cancels the scope, which ends every coroutine
     * launched in it.
     */
    private val siblingsScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun supportsCalls(): Boolean = CallLogServiceNative.supportsCalls()

    override fun supportsVoiceMails(): Boolean = CallLogServiceNative.supportsVoiceMails()

    override fun getCallCount(query: CallsQuery): Int = CallLogServiceNative.getCallCount(query.toNative())

    override fun getVoiceMailCount(query: VoiceMailsQuery): Int = CallLogServiceNative.getVoiceMailCount(query.toNative())

    /**
     * The offset and limit are passed through unchanged. Mapping throws IllegalArgumentException
     * if any native entry lacks an id or timestamp, so one bad row fails the whole page.
     */
    override fun queryCalls(
        query: CallsQuery,
        pageInfo: PageInfo,
    ): List<Call> = CallLogServiceNative.getCallRange(
        pageInfo.offset,
        pageInfo.limit,
        query.toNative()
    ).fromNative()

    override fun queryVoiceMails(
        query: VoiceMailsQuery,
        pageInfo: PageInfo
    ): List<VoiceMail> =
        CallLogServiceNative.getVoiceMailRange(
            pageInfo.offset,
            pageInfo.limit,
            query.toNative()
        ).fromNative()

    /**
     * Every non-null native emission is a complete array for the range, so each one is remapped in
     * full rather than merged with earlier lists.
     */
    override fun observeQueryCalls(
        query: CallsQuery,
        pageInfo: PageInfo
    ): Flow<List<Call>> =
        CallLogServiceNative.observeCallRange(pageInfo.offset, pageInfo.limit, query.toNative())
            .asFlow()
            .filterNotNull()
            .map { it.fromNative() }

    override fun observeQueryVoiceMails(
        query: VoiceMailsQuery,
        pageInfo: PageInfo
    ): Flow<List<VoiceMail>> =
        CallLogServiceNative.observeVoiceMailRange(pageInfo.offset, pageInfo.limit, query.toNative())
            .asFlow()
            .filterNotNull()
            .map { it.fromNative() }

    /**
     * Filters by the single id and reads at most one row from offset 0, returning null when no
     * call has that id.
     */
    override fun getCall(id: Long): Call? =
        queryCalls(CallsQuery().withIds(id), SINGLE_ENTRY).firstOrNull()

    override fun getVoiceMail(id: Long): VoiceMail? =
        queryVoiceMails(VoiceMailsQuery().withIds(id), SINGLE_ENTRY).firstOrNull()

    /**
     * An empty list maps to null, which filterNotNull then drops, so while the id is absent the
     * flow stays silent instead of emitting.
     */
    override fun observeCall(id: Long): Flow<Call> =
        observeQueryCalls(CallsQuery().withIds(id), SINGLE_ENTRY)
            .map { it.firstOrNull() }
            .filterNotNull()

    override fun observeVoiceMail(id: Long): Flow<VoiceMail> =
        observeQueryVoiceMails(VoiceMailsQuery().withIds(id), SINGLE_ENTRY)
            .map { it.firstOrNull() }
            .filterNotNull()

    /**
     * The DAO follows call changes in this service's scope only while the source is registered
     * with it, so dropped sources leave nothing running.
     */
    override fun getSiblingCalls(call: Call): PagingSource<Int, Call> =
        CallLogPagingSource(
            query = CallsQuery().withUris(call.uri),
            dao = CallLogCallsDaoImpl(siblingsScope, this),
        )

    /**
     * Ends the coroutines of every DAO handed out by getSiblingCalls, because they all share
     * siblingsScope.
     */
    override fun onServiceStopped() {
        siblingsScope.cancel()
    }

    /**
     * Only starts loading; progress and outcome are reported through observeIsFetchingCalls.
     */
    override fun fetchCalls(count: Int) =
        CallLogServiceNative.loadPastCalls(count)

    override fun fetchVoiceMails(count: Int) =
        CallLogServiceNative.loadPastVoiceMails(count)

    /**
     * combine waits until both flows have emitted once. Because the result flow is seeded, the
     * first native fetching state is enough to produce output, and after that each new value from
     * either side is paired with the latest value of the other.
     */
    override fun observeIsFetchingCalls(): Flow<CallLogFetchingState> =
        combine(
            getCallsFetching(),
            getCallsFetchingResult(),
            ::createFetchingState,
        )

    override fun observeIsFetchingVoiceMails(): Flow<CallLogFetchingState> =
        combine(
            getVoiceMailsFetching(),
            getVoiceMailsFetchingResult(),
            ::createFetchingState,
        )

    /**
     * Each native emission is one batch of changes, converted into a list with one CallLogChange
     * per native change.
     */
    override fun observeCallsChanged(): Flow<List<CallLogChange>> =
        CallLogServiceNative.observeCallChanges()
            .asFlow()
            .filterNotNull()
            .map { it.fromNative() }

    override fun observeVoiceMailsChanged(): Flow<List<CallLogChange>> =
        CallLogServiceNative.observeVoiceMailChanges()
            .asFlow()
            .filterNotNull()
            .map { it.fromNative() }

    /**
     * A null filter stays null and an empty list becomes an empty array, so the two cases reach
     * the native query as different values. Only results need per-element conversion; ids and uris
     * are copied into arrays as they are.
     */
    private fun CallsQuery.toNative(): CallsQueryNative =
        CallsQueryNative(
            ids?.toTypedArray(),
            uris?.toTypedArray(),
            results
                ?.map { it.toNative() }
                ?.toTypedArray()
        )

    /**
     * suspendCoroutine is not cancellable, so the caller waits until the native callback runs.
     * That callback must run at most once, because a second resume throws IllegalStateException.
     */
    override suspend fun deleteVoiceMail(id: Long): kotlin.Result<Unit> =
        suspendCoroutine { continuation ->
            CallLogServiceNative.deleteVoiceMail(id) { result ->
                continuation.resume(result.toKotlinResult())
            }
        }

    override suspend fun markVoiceMailAsRead(id: Long): kotlin.Result<Unit> =
        suspendCoroutine { continuation ->
            CallLogServiceNative.markVoiceMailAsRead(id) { result ->
                continuation.resume(result.toKotlinResult())
            }
        }

    /**
     * The read-status set is reduced to a Boolean?. Exactly one status gives true for Read and
     * false for any other, while null, an empty set or several statuses give null. For example,
     * {Read, Unread} gives null and {Unread} gives false.
     */
    private fun VoiceMailsQuery.toNative(): VoiceMailsQueryNative =
        VoiceMailsQueryNative(
            ids?.toTypedArray(),
            readStatus
                ?.singleOrNull()
                ?.let { it == CallLogQuery.ReadStatus.Read },
        )

    /**
     * id and timestamp are required. The timestamp is read as epoch milliseconds by Date, and
     * duration is converted from milliseconds, with null kept as null.
     */
    private fun Array<CallLogCallEntryNative>.fromNative(): List<Call> =
        map { entry ->
            Call(
                id = requireNotNull(entry.id),
                timestamp = Date(requireNotNull(entry.timestamp)),
                uri = entry.remoteUri,
                displayName = entry.remotePartyName,
                direction = entry.direction.fromNative(),
                result = entry.result.fromNative(),
                duration = entry.duration?.let { Duration.ofMillis(it.toLong()) },
                recording = entry.getRecording(),
            )
        }

    /**
     * Sender URI and name come from the entry's from fields. The media file, read state and
     * storage state are derived by the helpers below.
     */
    private fun Array<CallLogVoiceMailEntryNative>.fromNative(): List<VoiceMail> =
        map { entry ->
            VoiceMail(
                id = requireNotNull(entry.id),
                timestamp = Date(requireNotNull(entry.timestamp)),
                uri = entry.fromUri,
                displayName = entry.fromName,
                mediaFile = entry.getMediaFile(),
                transcription = entry.transcription,
                readState = entry.getReadState(),
                storageState = entry.getStorageState(),
            )
        }

    /**
     * lowestId and highestId form an inclusive LongRange, so 5 and 7 give 5..7, which covers three
     * ids. Both bounds must be non-null or mapping throws.
     */
    private fun Array<CallLogChangeNative>.fromNative(): List<CallLogChange> =
        map { change ->
            when (change.type) {
                CallLogChangeTypeNative.Added -> {
                    CallLogChange.Added(
                        LongRange(requireNotNull(change.lowestId), requireNotNull(change.highestId))
                    )
                }
                CallLogChangeTypeNative.Removed -> {
                    CallLogChange.Removed(
                        LongRange(requireNotNull(change.lowestId), requireNotNull(change.highestId))
                    )
                }
            }
        }

    /**
     * Used when converting the results filter in CallsQuery.toNative. The when is exhaustive, so a
     * new constant on either side fails compilation until it is mapped.
     */
    private fun Call.Result.toNative(): CallResultNative =
        when (this) {
            Missed -> CallResultNative.Missed
            Answered -> CallResultNative.Answered
            Rejected -> CallResultNative.Rejected
        }

    private fun Call.Direction.toNative(): CallDirectionNative =
        when (this) {
            Incoming -> CallDirectionNative.Incoming
            Outgoing -> CallDirectionNative.Outgoing
        }

    /**
     * The inverse of Call.Result.toNative, used when reading call entries back from native arrays.
     */
    private fun CallResultNative.fromNative(): Call.Result =
        when (this) {
            CallResultNative.Missed -> Missed
            CallResultNative.Answered -> Answered
            CallResultNative.Rejected -> Rejected
        }

    private fun CallDirectionNative.fromNative(): Call.Direction =
        when (this) {
            CallDirectionNative.Incoming -> Incoming
            CallDirectionNative.Outgoing -> Outgoing
        }

    /**
     * hasVideo alone decides between Video and Audio. Both branches parse the same URI and require
     * a non-null duration in milliseconds.
     */
    private fun CallLogVoiceMailEntryNative.getMediaFile(): MediaFile =
        if (hasVideo) {
            Video(Uri.parse(mediaFileUri), Duration.ofMillis(requireNotNull(duration)))
        } else {
            Audio(Uri.parse(mediaFileUri), Duration.ofMillis(requireNotNull(duration)))
        }

    /**
     * A null download URL means the call has no recording. When a URL is present, the duration is
     * set to zero here rather than read from the entry.
     */
    private fun CallLogCallEntryNative.getRecording(): MediaFile? =
        recordingDownloadUrl
            ?.let(Uri::parse)
            ?.let { Audio(it, Duration.ZERO) }

    private fun getCallsFetching(): Flow<CallLogFetchingStateNative> =
        CallLogServiceNative.observeCallsFetching().asFlow().filterNotNull()

    private fun getVoiceMailsFetching(): Flow<CallLogFetchingStateNative> =
        CallLogServiceNative.observeVoiceMailsFetching().asFlow().filterNotNull()

    /**
     * flattenConcat collects the inner flows one after another, so the seeded success is always
     * emitted before any native result.
     */
    private fun getCallsFetchingResult(): Flow<CallLogFetchResultNative> =
        // Start with a success result so combine emits before the first fetch result arrives.
        flowOf(
            flowOf(CallLogFetchResultNative.createSuccess()),
            CallLogServiceNative.observeCallsFetchResult().asFlow().filterNotNull()
        ).flattenConcat()

    private fun getVoiceMailsFetchingResult(): Flow<CallLogFetchResultNative> =
        // Start with a success result so combine emits before the first fetch result arrives.
        flowOf(
            flowOf(CallLogFetchResultNative.createSuccess()),
            CallLogServiceNative.observeVoiceMailsFetchResult().asFlow().filterNotNull()
        ).flattenConcat()

    /**
     * While Fetching or Refreshing, the fetch result is ignored. Once Idle, code 200 gives
     * UpToDate and any other code gives Failed, which requires a non-null error or throws.
     */
    private fun createFetchingState(
        fetchingState: CallLogFetchingStateNative,
        fetchResult: CallLogFetchResultNative
    ): CallLogFetchingState =
        when (fetchingState) {
            CallLogFetchingStateNative.Fetching -> CallLogFetchingState.Fetching
            CallLogFetchingStateNative.Refreshing -> CallLogFetchingState.Refreshing
            CallLogFetchingStateNative.Idle -> {
                when (fetchResult.code) {
                    200 -> CallLogFetchingState.UpToDate
                    else -> CallLogFetchingState.Failed(fetchResult.code, requireNotNull(fetchResult.error))
                }
            }
        }

    /**
     * The checks run in priority order: a pending mark-as-read wins over isRead, and an isRead of
     * null counts as unread. Only an unread entry with a markAsReadUrl is Mutable, while queued
     * and read entries are always ReadOnly.
     */
    private fun CallLogVoiceMailEntryNative.getReadState(): ReadState =
        if (pendingMarkAsRead) {
            ReadState.ReadQueued(Mutability.ReadOnly)
        } else if (isRead == true) {
            ReadState.Read(Mutability.ReadOnly)
        } else {
            ReadState.Unread(
                if (markAsReadUrl != null)
                    Mutability.Mutable
                else
                    Mutability.ReadOnly
            )
        }

    /**
     * A pending deletion wins and is always ReadOnly. Otherwise the entry is Persisted, and
     * Mutable only when deletionUrl is present.
     */
    private fun CallLogVoiceMailEntryNative.getStorageState(): StorageState =
        if (pendingDeletion) {
            StorageState.DeleteQueued(Mutability.ReadOnly)
        } else {
            if (deletionUrl != null)
                StorageState.Persisted(Mutability.Mutable)
            else
                StorageState.Persisted(Mutability.ReadOnly)
        }

    /**
     * Error strings are joined with "; ", so ["a", "b"] becomes "a; b". A null list becomes
     * "Unknown error", and an empty list becomes an empty message.
     */
    private fun Result<Void, List<String>>.toKotlinResult(): kotlin.Result<Unit> =
        if (isOk) {
            kotlin.Result.success(Unit)
        } else {
            kotlin.Result.failure(Exception(err?.joinToString("; ") ?: "Unknown error"))
        }

    private companion object {
        /**
         * A one-row page starting at offset 0, shared by the id lookups and id observers above.
         */
        val SINGLE_ENTRY = PageInfo(offset = 0, limit = 1)
    }
}
