/*
 * Drives the playback dialog for one recorded call. It loads that call-log entry, keeping only
 * entries in a recorded state, and derives from it the caller, the recording Uri, a waveform
 * preview and the player state. These are merged into a single UiState. Each change of the
 * recording Uri resets the playback session's source, and a null Uri disposes the session. User
 * actions play, pause or seek, lock the recording, request share or email (one-shot requests
 * cleared by their onResult callback), or delete it and leave the screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackState
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPreviewInfo
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallLogEntry
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallLogFilter
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository.CallLogFilter.RecordingState
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.MediaPlaybackRepository
import cz.dorvezo.android.reactive.softphone.repository.MediaProcessingRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.usecases.PersonUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import okhttp3.OkHttpClient

/**
 * callLogEntryId is nullable only to fit the assisted factory's type. A null id makes
 * requireNotNull throw while callEntry is initialised, so construction fails.
 */
class CallRecordingPlayerViewModel @AssistedInject constructor(
    @Assisted callLogEntryId: Long?,
    mediaPlaybackRepository: MediaPlaybackRepository,
    mediaProcessingRepository: MediaProcessingRepository,
    contactsRepository: ContactsRepository,
    quickDialRepository: QuickDialRepository,
    personInfoRepository: PersonInfoRepository,
    private val callLogRepository: CallLogRepository,
    private val navigator: AppNavigator,
    @ApplicationContext private val context: Context,
) : BaseViewModel(), UiStateOwner<CallRecordingPlayerViewModel.UiState> {

    /**
     * The data source factory is supplied through a lambda, so playbackDataSourceFactory is read
     * when the session calls it. That getter is declared at the bottom of the class.
     */
    private val playbackSession = mediaPlaybackRepository.createAudioPlayback(MediaPlaybackRepository.CachingScope.Session) {
        playbackDataSourceFactory
    }

    private val personUseCase = PersonUseCase(contactsRepository, quickDialRepository, personInfoRepository)

    /**
     * Holds null until the query emits, and whenever the query returns no rows. It also returns no
     * rows when the entry exists but is in neither recorded state, so a present value always has a
     * recording.
     */
    private val callEntry: StateFlow<CallLogEntry?> =
        callLogRepository.getCallLog(
            CallLogFilter()
                .withIds(requireNotNull(callLogEntryId))
                .withRecordingStates(RecordingState.Recorded, RecordingState.RecordedProtected)
        ).asFlow().map { it.firstOrNull() }.toStateFlow(null)

    /**
     * Throws if the entry has not loaded yet. The lock and delete handlers depend on this.
     */
    private val callLogEntry: CallLogEntry get() = requireNotNull(callEntry.value)

    /**
     * transformLatest cancels the previous person lookup when a new entry arrives, so the name and
     * avatar always belong to the latest entry.
     */
    private val person: Flow<Person> = callEntry.filterNotNull().transformLatest { emitAll(personUseCase.resolvePerson(PersonDetailsRequest.TransportUri(it.uri.value))) }

    /**
     * Null both while the entry is missing and when it carries no recording.
     */
    private val recordingFlow: StateFlow<Uri?> = callEntry.mapState { callEntry -> callEntry?.recording?.recording  }

    /**
     * Throws when there is no recording. The share and email handlers read it.
     */
    private val recording: Uri get() = requireNotNull(recordingFlow.value)

    /**
     * Sample extraction restarts for each new non-null Uri, and any extraction still running for
     * the old Uri is cancelled.
     */
    private val playbackPreview: Flow<Result<List<Short>>> = recordingFlow.filterNotNull().transformLatest { emitAll(mediaProcessingRepository.extractRawSamples(it.toString(), 500)) }

    /**
     * Starts from a default PlaybackState until the session emits its first state.
     */
    private val playbackInfoFlow = playbackSession.state.toStateFlow(MediaPlaybackRepository.PlaybackState())

    private val playbackInfo: MediaPlaybackRepository.PlaybackState get() = playbackInfoFlow.value

    /**
     * Placed into UiState once as a flow, so position updates reach the UI through this flow
     * rather than through new UiState copies.
     */
    private val playbackProgress = playbackInfoFlow.mapState { it.progress }

    /**
     * A null Uri means the entry lost its recording or has not loaded, so the session is released
     * instead of pointed at a source.
     */
    private fun updatePlaybackSource(uri: Uri?) {
        if (uri != null) {
            playbackSession.setSource(uri)
        } else {
            playbackSession.dispose()
        }
    }

    fun onPlaybackSeek(duration: Duration) {
        playbackSession.seekToPosition(duration)
    }

    fun onPlaybackSeekEnd() {
    }

    /**
     * Decides from the latest state snapshot, so a tap toggles whatever the player last reported.
     */
    fun onPlayClicked() {
        if (playbackInfo.isPlaying) playbackSession.pause()
        else playbackSession.play()
    }

    fun onRecordingLocked(locked: Boolean) {
        // Throws if called before the entry has loaded.
        callLogRepository.setRecordingProtected(callLogEntry.id, locked)
    }

    fun onRecordingShareClicked() {
        // The UI must invoke onResult once it has handled the request. That resets recordingShare
        // to null, so the share is not triggered again.
        mutableUiState.update { copy(recordingShare = RecordingShareUiState(recording = recording, onResult = { mutableUiState.update { copy(recordingShare = null) } })) }
    }

    fun onRecordingSendByEmailClicked() {
        mutableUiState.update { copy(recordingSendByEmail = RecordingSendByEmailUiState(recording = recording, onResult = { mutableUiState.update { copy(recordingSendByEmail = null) } })) }
    }

    fun onRecordingDeleteClicked() {
        // The recording is deleted before the screen is popped, so the dialog does not remain on a
        // recording that no longer exists.
        callLogRepository.deleteRecording(callLogEntry.id)
        navigator.popBackStack()
    }

    /**
     * Releases the player when the ViewModel is discarded.
     */
    override fun onCleared() {
        playbackSession.dispose()
    }

    @AssistedFactory
    interface Factory : HiltViewModelFactory<Long?, CallRecordingPlayerViewModel>

    /**
     * playbackState has no default, so every construction must supply one. The initial value in
     * mutableUiState does this.
     */
    data class UiState(
        val displayName: String = "",
        val avatar: AssetRequest? = null,
        val callTimeLabel: TemporalString = TemporalString.Duration(0.seconds.toJavaDuration()),
        val recordingLocked: Boolean = false,
        val playbackPreview: AudioPreviewInfo = AudioPreviewInfo(emptyList()),
        val playbackProgress: StateFlow<Duration> = MutableStateFlow(0.seconds),
        val playbackState: AudioPlaybackState,
        val recordingShare: RecordingShareUiState? = null,
        val recordingSendByEmail: RecordingSendByEmailUiState? = null,
    )

    /**
     * Property initialisers run in declaration order, so every flow bound here must be declared
     * above this line, and uiState must stay below it.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(
            playbackProgress = playbackProgress,
            playbackState = AudioPlaybackState(
                false,
                0.seconds,
                TemporalString.Duration(0.seconds.toJavaDuration()).toTranslationRequest(context),
            ),
        ),
        person.bindTo {
            copy(
                displayName = it.displayName,
                avatar = it.avatar,
            )
        },
        callEntry.filterNotNull().bindTo {
            // requireNotNull cannot fail here, because callEntry only yields entries matching the
            // recorded-state filter.
            copy(
                callTimeLabel = it.timeStamp.asString(),
                recordingLocked = requireNotNull(it.recording).isProtected,
            )
        },
        playbackPreview.bindTo {
            copy(playbackPreview = it.toDisplayData())
        },
        playbackInfoFlow.bindTo {
            copy(
                playbackState = it.toDisplayData(),
            )
        },
    )

    init {
        // Every recording value, including null, is forwarded to updatePlaybackSource, which
        // either sets the source or disposes the session.
        recordingFlow.inScope { recording ->
            updatePlaybackSource(recording)
        }
    }

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    private fun Result<List<Short>>.toDisplayData(): AudioPreviewInfo {
        // A failed extraction shows an empty preview
        return AudioPreviewInfo(getOrNull() ?: emptyList())
    }

    private fun MediaPlaybackRepository.PlaybackState.toDisplayData(): AudioPlaybackState {
        // While playing the label shows the current position, otherwise the total length
        val position = if (isPlaying) progress else duration
        // Example: playing at a progress of 12.7 s gives a label of 12 s after truncation. When
        // paused with a duration of 95.4 s, the label shows 95 s.
        return AudioPlaybackState(
            isPlaying,
            duration,
            TemporalString.Duration(position.toJavaDuration().truncatedTo(ChronoUnit.SECONDS)).toTranslationRequest(context),
        )
    }

    /**
     * Wraps the timestamp as TemporalString.Time, so formatting is left to the UI.
     */
    private fun ZonedDateTime.asString(): TemporalString.Time = TemporalString.Time(this)

    data class RecordingShareUiState(
        val recording: Uri,
        val onResult: () -> Unit,
    )

    data class RecordingSendByEmailUiState(
        val recording: Uri,
        val onResult: () -> Unit,
    )

    /**
     * Each read builds a new OkHttpDataSource factory with its own new OkHttpClient.
     */
    private val playbackDataSourceFactory: DataSource.Factory
        get() = OkHttpDataSource.Factory(
            OkHttpClient.Builder().build()
        )
}
