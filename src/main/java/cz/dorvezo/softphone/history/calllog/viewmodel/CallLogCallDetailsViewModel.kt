/*
 * Backs the details screen for one call-log entry. It observes the entry through CallLogService
 * and turns it into four parts: a caller header, playback controls for the recording, a paged list
 * of sibling calls with date separators, and a loading footer. These are published as one UiState
 * flow. Playback runs through a session from AudioPlaybackProviderService, and its errors are
 * classified by the exception's cause. When the recording's format cannot be parsed, the entry is
 * handed to an external app instead. Playback pauses whenever the GUI call handler reports a
 * controlled call, and the session is disposed in onCleared.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.ParserException
import androidx.media3.datasource.HttpDataSource
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.insertHeaderItem
import androidx.paging.insertSeparators
import androidx.paging.map
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.support.service.LocaleService
import cz.dorvezo.media.playback.AudioPlaybackProviderService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.data.CallLogFetchingState
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.softphone.history.calllog.service.PlaybackCacheService
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import cz.dorvezo.startup.Embryo
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import cz.dorvezo.util.DateTimeFormatter

/**
 * The opt-in covers flatMapLatest in getCalls.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class CallLogCallDetailsViewModel(private val entryId: Long) : ViewModel() {

    internal val callLogService = Embryo.getService<CallLogService>()
    private val localeService = Embryo.getService<LocaleService>()
    private val guiCallHandler = Embryo.getService<GuiCallHandler>()

    private val playbackCacheService = Embryo.getService<PlaybackCacheService>()
    private val provisioningService = Embryo.getService<ProvisioningService>()
    /**
     * The lambda supplies the data source factory for the session. Both the session and the
     * factory use the Call-type cache from PlaybackCacheService, and the factory uses that cache's
     * inner cache as its negative cache.
     */
    internal val playbackSession =
            Embryo.getService<AudioPlaybackProviderService>().createPlayback({
                RemoteCallLogPlaybackDataSourceFactory(
                        requestBuilder = RemoteCallLogRequestBuilder(provisioningService),
                        negativeCache = playbackCacheService.getCache(PlaybackCacheService.Type.Call).getCache()
                )
            }, playbackCacheService.getCache(PlaybackCacheService.Type.Call))

    /**
     * Every write goes through update with copy, so the title collector and the details collector
     * never overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        // Only the title is set here. The second launch builds the list, and each getCallerDetails
        // call opens its own observeCall subscription.
        viewModelScope.launch {
            getCallerDetails(entryId).collect { callerInfo ->
                updateCallerInfo(callerInfo)
            }
        }
        viewModelScope.launch {
            // combine emits only after all four flows have emitted at least once, so callDetails
            // stays empty until then. Any later emission from one flow rebuilds the whole
            // PagingData.
            combine(
                    getCallerDetails(entryId),
                    getPlaybackControls(entryId),
                    getCalls(entryId),
                    getCallsFetchingState(),
            ) { callerInfo, playbackControls, calls, callFetchingState ->
                mapToDisplayData(callerInfo, playbackControls, calls, callFetchingState)
            }.collect { details ->
                updateDetails(details)
            }
        }

        // Only non-null controlled calls get through, and each one pauses the session, whether or
        // not it is playing.
        guiCallHandler.controlledCallLiveData.asFlow().filter { it != null }.onEach {
            // Pause playback when a new call is starting
            playbackSession.pause()
        }.launchIn(viewModelScope)
    }

    fun onCallLogEntryClick(entry: RemoteCallLogDetailItem.Call) {
        // TODO implement this
    }

    fun onCallLogEntryLongClick(entry: RemoteCallLogDetailItem.Call) {
        // TODO implement this
    }

    /**
     * Branch order matters: a playing session is paused first. Only an unsupported-format error
     * hands off to an external app. Any other state, including other errors, tries play again.
     */
    fun onPlayClicked(): Any {
        val state = playbackSession.getState()
        val error = state.error
        return if (state.isPlaying) {
            playbackSession.pause()
        } else if (error != null && error.isUnsupportedFormat()) {
            playInExternalApp()
        } else {
            playbackSession.play()
        }
    }

    fun onPlaybackProgressSeek(progress: Int) {
        // The Int is read as milliseconds, matching the Ready state's progress and max; 90000
        // seeks to 90 seconds.
        playbackSession.seekToPosition(progress.toDuration(DurationUnit.MILLISECONDS))
    }

    fun onExternalPlaybackDismiss() {
        // A Playing or Failed value stays in every emitted UiState until this resets it to null.
        _uiState.update {
            it.copy(externalPlayback = null)
        }
    }

    override fun onCleared() {
        // Collectors in viewModelScope are cancelled by the framework; the playback session has to
        // be released explicitly.
        playbackSession.dispose()
    }

    internal fun updateCallerInfo(callerInfo: RemoteCallLogDetailItem.CallerInfoHeader) {
        _uiState.update {
            it.copy(callerTitle = callerInfo.displayName)
        }
    }

    internal fun updateDetails(details: PagingData<RemoteCallLogDetailItem>) {
        _uiState.update {
            it.copy(callDetails = details)
        }
    }

    /**
     * Takes only the first value of PlayInExternalAppFlow, which gets the call flow, the state
     * flow and this ViewModel. A null intent becomes Failed; otherwise the intent is stored as
     * Playing.
     */
    private fun playInExternalApp() = viewModelScope.launch {
        val intent = PlayInExternalAppFlow(getCall(entryId), _uiState, this@CallLogCallDetailsViewModel).first()
        if (intent == null) {
            _uiState.update { it.copy(externalPlayback = ExternalAppPlaybackUiState.Failed) }
        } else {
            _uiState.update { it.copy(externalPlayback = ExternalAppPlaybackUiState.Playing(intent)) }
        }
    }

    private fun getCallerDetails(entryId: Long): Flow<RemoteCallLogDetailItem.CallerInfoHeader> {
        return getCall(entryId).map { call ->
            toDisplayData(call)
        }
    }

    private fun getCalls(entryId: Long): Flow<PagingData<RemoteCallLogDetailItem.Call>> {
        // flatMapLatest cancels the previous Pager whenever the entry emits again. The
        // PagingSource factory runs again on every invalidation.
        return getCall(entryId).flatMapLatest {
            Pager(PAGE_CONFIG) {
                callLogService.getSiblingCalls(it)
            }.flow
        }.cachedIn(viewModelScope).map { calls ->
            toDisplayData(calls)
        }
    }

    private fun getCallsFetchingState(): Flow<RemoteCallLogDetailItem.LoadingFooter> {
        // Fetching sets isLoading and Failed sets isFailed; any other state leaves both false.
        return callLogService.observeIsFetchingCalls().map { fetchingState ->
            RemoteCallLogDetailItem.LoadingFooter(
                    isLoading = fetchingState == CallLogFetchingState.Fetching,
                    isFailed = fetchingState is CallLogFetchingState.Failed
            )
        }
    }

    /**
     * Paging calls this for each adjacent pair, with null before the first item and after the
     * last. A header goes above a call when the item before is not a call or falls on another day.
     * The item above the first call is PlaybackControls, so previous is null and the first call
     * always gets a header. Two calls on the same day get none between them.
     */
    private fun getCallDateHeader(): suspend (RemoteCallLogDetailItem?, RemoteCallLogDetailItem?) -> RemoteCallLogDetailItem? =
            { before, after ->
                val previous = (before as? RemoteCallLogDetailItem.Call)?.timeStamp
                val next = (after as? RemoteCallLogDetailItem.Call)?.timeStamp
                when {
                    next != null && (previous == null || !DateTimeFormatter.isSameDay(next, previous)) -> RemoteCallLogDetailItem.DateHeader(
                            dateLabel = RemoteCallLogDecoration.toDateLabel(next)
                    )
                    else -> null
                }
            }

    private fun getPlaybackControls(entryId: Long): Flow<RemoteCallLogDetailItem.PlaybackControls> {
        // distinctUntilChanged lets PlaybackControlsFlow see only changes of the derived URI, not
        // every entry update.
        return PlaybackControlsFlow(PlaybackUriFlow(getCall(entryId)).distinctUntilChanged(), this)
    }

    private fun getCall(entryId: Long): Flow<CallLogEntry.Call> {
        // distinctUntilChanged runs before the filter, so re-emitting an equal entry never
        // restarts the Pager or the header. Entries of other CallLogEntry types are dropped.
        return callLogService
            .observeCall(entryId)
            .distinctUntilChanged()
            .filterIsInstance<CallLogEntry.Call>()
    }

    internal fun mapToDisplayData(
            callerDetails: RemoteCallLogDetailItem.CallerInfoHeader,
            playbackControls: RemoteCallLogDetailItem.PlaybackControls,
            calls: PagingData<RemoteCallLogDetailItem.Call>,
            callsFetchingState: RemoteCallLogDetailItem.LoadingFooter,
    ): PagingData<RemoteCallLogDetailItem> {
        // Order is significant: headers go in before separators, so a date header lands between
        // PlaybackControls and the first call. The footer comes after separators so no header is
        // generated next to it. The result is CallerInfoHeader, PlaybackControls, DateHeader,
        // calls, LoadingFooter.
        return calls
            .insertHeaderItems(
                    callerDetails,
                    playbackControls
            )
            .insertSeparators(generator = getCallDateHeader())
            .insertFooterItem(item = callsFetchingState)
    }

    internal fun toDisplayData(calls: PagingData<CallLogEntry.Call>): PagingData<RemoteCallLogDetailItem.Call> {
        // is24HourFormat is read for each call as it is mapped, so a later setting change only
        // shows on re-mapped items.
        return calls.map { call ->
            RemoteCallLogDetailItem.Call(
                    id = call.id,
                    timeStamp = call.timestamp,
                    timeLabel = RemoteCallLogDecoration.toTimeOfDayLabel(
                            call.timestamp,
                            localeService.is24HourFormat()
                    ),
                    resultLabel = RemoteCallLogDecoration.toLabel(call.result),
                    resultTint = RemoteCallLogDecoration.toTint(call.result),
                    durationLabel = call.duration?.let {
                        // A call with no duration gets a null durationLabel.
                        RemoteCallLogDecoration.toDurationLabel(it)
                    }
            )
        }
    }

    private fun toDisplayData(call: CallLogEntry.Call): RemoteCallLogDetailItem.CallerInfoHeader {
        // The party is matched against the default account at mapping time; accountTitle is always
        // null here.
        return RemoteCallLogDetailItem.CallerInfoHeader(
            party = StreamParty(call.uri).apply {
                match(Instance.Registration.getDefaultAccountId())
            },
            displayName = RemoteCallLogDecoration.getDisplayName(call),
            uri = ResolvedPeerAddress(call.uri).humanReadable,
            countryImage = RemoteCallLogDecoration.getCountryImage(ResolvedPeerAddress(call.uri)),
            contactLabel = RemoteCallLogDecoration.getLabel(call),
            accountTitle = null,
        )
    }

    internal fun toDisplayData(
            state: AudioPlaybackProviderService.PlaybackState
    ): RemoteCallLogDetailItem.PlaybackControls.State {
        // Loading wins only while duration is zero or negative; once a duration is known,
        // buffering shows as Ready. A loading state with no duration shows Loading even when an
        // error is set. Example: 30 s of a 120 s recording gives progress 30000 and max 120000.
        return when {
            // Show loading only when initial duration is not available yet.
            state.isLoading && !state.duration.isPositive() -> RemoteCallLogDetailItem.PlaybackControls.State.Loading
            state.error != null -> state.error!!.asErrorState()
            else -> RemoteCallLogDetailItem.PlaybackControls.State.Ready(
                    isPlaying = state.isPlaying,
                    playTimeLabel = RemoteCallLogDecoration.toDurationLabel(state.progress.toJavaDuration()),
                    durationLabel = RemoteCallLogDecoration.toDurationLabel(state.duration.toJavaDuration()),
                    progress = state.progress.toInt(DurationUnit.MILLISECONDS),
                    max = state.duration.toInt(DurationUnit.MILLISECONDS),
            )
        }
    }

    private fun AudioPlaybackProviderService.PlaybackError.asErrorState(): RemoteCallLogDetailItem.PlaybackControls.State {
        // The response-code checks must come before isNetworkError: InvalidResponseCodeException
        // is a subclass of HttpDataSourceException. Without that order, every bad code would
        // become NetworkError. Codes other than the two known ones still end up as NetworkError.
        return when {
            isResourceNotFound() -> RemoteCallLogDetailItem.PlaybackControls.State.Error.ResourceUnavailable
            isResourceFetching() -> RemoteCallLogDetailItem.PlaybackControls.State.Error.ResourceFetching
            isNetworkError() -> RemoteCallLogDetailItem.PlaybackControls.State.Error.NetworkError
            isUnsupportedFormat() -> RemoteCallLogDetailItem.PlaybackControls.State.Error.UnsupportedFormat
            else -> RemoteCallLogDetailItem.PlaybackControls.State.Error.Unknown
        }
    }

    private fun AudioPlaybackProviderService.PlaybackError.isResourceNotFound(): Boolean {
        // Only the direct cause is inspected, so a wrapped exception deeper in the chain falls
        // through to Unknown.
        return getHttpError()?.responseCode == RemoteCallLogPlaybackDataSourceFactory.CODE_RESOURCE_NOT_FOUND
    }

    private fun AudioPlaybackProviderService.PlaybackError.isResourceFetching(): Boolean {
        return getHttpError()?.responseCode == RemoteCallLogPlaybackDataSourceFactory.CODE_RESOURCE_FETCHING
    }

    private fun AudioPlaybackProviderService.PlaybackError.isNetworkError(): Boolean {
        return exception.cause is HttpDataSource.HttpDataSourceException
    }

    private fun AudioPlaybackProviderService.PlaybackError.isUnsupportedFormat(): Boolean {
        return exception.cause is ParserException
    }

    private fun AudioPlaybackProviderService.PlaybackError.getHttpError(): HttpDataSource.InvalidResponseCodeException? {
        return exception.cause as? HttpDataSource.InvalidResponseCodeException
    }

    private fun PagingData<RemoteCallLogDetailItem.Call>.insertHeaderItems(
            vararg items: RemoteCallLogDetailItem
    ): PagingData<RemoteCallLogDetailItem> {
        // The identity map only widens the item type, so headers of other item types can be
        // inserted.
        var data: PagingData<RemoteCallLogDetailItem> = map { item -> item }
        // Inserted in reverse so that the first given item ends up on top
        for (header in items.reversed()) {
            data = data.insertHeaderItem(item = header)
        }
        return data
    }

    internal fun getExternalPlaybackIntent(uri: Uri): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "audio/*")
            addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }

    suspend fun downloadRecording(url: String): Uri? {
        // The request comes from RemoteCallLogRequestBuilder, the same builder the playback data
        // source uses.
        val call = OkHttpClient().newCall(
                RemoteCallLogRequestBuilder(provisioningService).newBuilder(url).build()
        )
        // Bridges OkHttp's async callback into the coroutine: an IO failure resumes with null.
        // Cancelling the coroutine cancels the HTTP call.
        val response = suspendCancellableCoroutine<Response?> { continuation ->
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resume(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    // If the coroutine was already cancelled when the response arrives, the
                    // response is closed rather than leaked.
                    continuation.resume(response) { response.close() }
                }
            })
            continuation.invokeOnCancellation {
                call.cancel()
            }
        } ?: return null
        // Non-2xx responses are closed and reported as null, like a failed connection.
        if (!response.isSuccessful) {
            response.close()
            return null
        }
        val responseBody = response.body ?: return null
        // Name comes from the URL, the Content-Disposition header and the content type.
        val fileName = URLUtil.guessFileName(
                url,
                response.header("Content-Disposition"),
                responseBody.contentType()?.let { "${it.type}/${it.subtype}" }
        )
        // Writing the body to the cache is blocking work, so it runs on the IO dispatcher.
        val recording = withContext(Dispatchers.IO) {
            saveRecordingToCache(responseBody, fileName)
        }
        return recording
    }

    /**
     * Defaults show an empty title and list with no external playback until the flows emit.
     */
    data class UiState(
            val callerTitle: String = "",
            val callDetails: PagingData<RemoteCallLogDetailItem> = PagingData.empty(),
            val externalPlayback: ExternalAppPlaybackUiState? = null,
    )

    internal companion object {

        /**
         * The first load fetches 75 items (three pages of 25). At most 250 items are kept before
         * older pages are dropped. With placeholders off, unloaded items are not counted in the
         * list.
         */
        val PAGE_CONFIG = PagingConfig(
                pageSize = 25,
                enablePlaceholders = false,
                initialLoadSize = 75,
                maxSize = 250
        )
    }

    /**
     * Only Failed and Playing are set in this class.
     */
    interface ExternalAppPlaybackUiState {

        data object Downloading : ExternalAppPlaybackUiState

        data object Failed : ExternalAppPlaybackUiState

        data class Playing(
                val intent: Intent,
        ) : ExternalAppPlaybackUiState
    }

    class CallLogCallDetailsViewModelFactory(
            private val entryId: Long,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the cast only succeeds when this ViewModel is the class
            // being requested.
            return CallLogCallDetailsViewModel(entryId) as T
        }
    }
}
