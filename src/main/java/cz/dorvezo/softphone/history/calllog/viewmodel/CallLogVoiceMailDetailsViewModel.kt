/*
 * Builds the details screen for one voicemail entry and controls its audio playback. The init
 * block collects the entry from CallLogService, turns each emission into an ordered list of detail
 * items (caller header, date, playback controls, optional transcription) and publishes it through
 * uiState. One playback session, built with a remote data source factory and the voicemail cache,
 * is shared by the playback item, the play and seek handlers and onCleared, which disposes it. The
 * transcript handler reads the entry again to copy its text.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.media.playback.AudioPlaybackProviderService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.softphone.history.calllog.service.PlaybackCacheService
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.ToastUtil

import java.time.Duration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

class CallLogVoiceMailDetailsViewModel(
    private val entryId: Long,
) : ViewModel() {
    private val callLogService = Embryo.getService(CallLogService::class.java)
    private val provisioningService = Embryo.getService(ProvisioningService::class.java)
    private val playbackCacheService = Embryo.getService(PlaybackCacheService::class.java)
    /**
     * One session lasts for the whole life of the view model. Each mapped voicemail points it at a
     * new source through setSource.
     */
    private val playbackSession = Embryo.getService(AudioPlaybackProviderService::class.java)
        .createPlayback(
            {
                RemoteCallLogPlaybackDataSourceFactory(
                    RemoteCallLogRequestBuilder(provisioningService),
                )
            },
            playbackCacheService.getCache(PlaybackCacheService.Type.Voicemail),
        )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    data class UiState(
        val callerTitle: String = "",
        val voiceMailDetails: List<RemoteCallLogDetailItem> = emptyList(),
    )

    /**
     * The view model needs entryId in its constructor, so it must be created through this factory.
     * It returns this type whatever modelClass is asked for, which is why the cast is unchecked.
     */
    class CallLogVoiceMailDetailsViewModelFactory(private val entryId: Long) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CallLogVoiceMailDetailsViewModel(entryId) as T
        }
    }

    /**
     * The collection runs in viewModelScope, so it ends when the view model is cleared. Each
     * emission replaces the caller title and the whole detail list.
     */
    init {
        viewModelScope.launch {
            val callMetaData = getVoiceMailDetails(entryId)
            callMetaData.collect { updateDetails(it) }
        }
    }

    private fun updateDetails(details: List<RemoteCallLogDetailItem>) {
        // first() throws if no header is present. Lists from getVoiceMailDetails always start with
        // a CallerInfoHeader, so this call finds one.
        val callerInfoHeader = details.filterIsInstance<RemoteCallLogDetailItem.CallerInfoHeader>().first()

        _uiState.update {
            it.copy(
                callerTitle = callerInfoHeader.displayName,
                voiceMailDetails = details,
            )
        }
    }

    /**
     * The list order sets the display order. filterNotNull only drops the missing transcription,
     * so each list holds three or four items.
     */
    private fun getVoiceMailDetails(entryId: Long): Flow<List<RemoteCallLogDetailItem>> {
        return getVoiceMail(entryId = entryId)
            .map { voiceMail ->
                listOf(
                    getCallerDetails(voiceMail),
                    getDateHeader(voiceMail),
                    getPlaybackControls(voiceMail),
                    getTranscription(voiceMail),
                ).filterNotNull()
            }
    }

    /**
     * distinctUntilChanged skips equal repeated entries, so the details and the playback source
     * are not rebuilt needlessly. Entries that are not voicemails are dropped, and the screen then
     * keeps its empty default state.
     */
    private fun getVoiceMail(entryId: Long): Flow<CallLogEntry.VoiceMail> {
        return callLogService.observeVoiceMail(entryId)
            .distinctUntilChanged()
            .filterIsInstance<CallLogEntry.VoiceMail>()
    }

    /**
     * The party is matched against the default account before it is handed to the header. The
     * address is resolved twice from the same uri: once for the readable text and once for the
     * country image.
     */
    private fun getCallerDetails(voiceMail: CallLogEntry.VoiceMail): RemoteCallLogDetailItem.CallerInfoHeader {
        val party = StreamParty(voiceMail.uri)
        party.match(Instance.Registration.getDefaultAccountId())
        return RemoteCallLogDetailItem.CallerInfoHeader(
            party,
            RemoteCallLogDecoration.getDisplayName(voiceMail),
            ResolvedPeerAddress(/* src = */ voiceMail.uri).humanReadable,
            RemoteCallLogDecoration.getCountryImage(
                ResolvedPeerAddress(/* src = */ voiceMail.uri),
            ),
            RemoteCallLogDecoration.getLabel(voiceMail),
            null,
        )
    }

    private fun getDateHeader(voiceMail: CallLogEntry.VoiceMail): RemoteCallLogDetailItem.DateHeader {
        return RemoteCallLogDetailItem.DateHeader(
            dateLabel = RemoteCallLogDecoration.toDayOfWeekAndDateLabel(voiceMail.timestamp),
        )
    }

    /**
     * This function has a side effect: each new voicemail emission resets the shared session's
     * source. The controls get a flow built from the session's observed state.
     */
    private fun getPlaybackControls(voiceMail: CallLogEntry.VoiceMail): RemoteCallLogDetailItem.PlaybackControls {
        playbackSession.setSource(voiceMail.mediaFile.uri)
        return RemoteCallLogDetailItem.PlaybackControls(
            state = playbackSession.observeState().asFlow().map {
                it.toDisplayData()
            },
        )
    }

    /**
     * Loading wins over an error, and an error wins over a ready state. For example, a progress of
     * 65.5 s becomes Duration.ofSeconds(65, 500000000) for the label and 65500 for the progress
     * int.
     */
    private fun AudioPlaybackProviderService.PlaybackState.toDisplayData(): RemoteCallLogDetailItem.PlaybackControls.State {
        if (isLoading) {
            return RemoteCallLogDetailItem.PlaybackControls.State.Loading
        }
        if (error != null) {
            return RemoteCallLogDetailItem.PlaybackControls.State.Error.Unknown
        }

        return RemoteCallLogDetailItem.PlaybackControls.State.Ready(
            isPlaying = isPlaying,
            playTimeLabel = RemoteCallLogDecoration.toDurationLabel(
                progress.toComponents { seconds, nanoseconds -> Duration.ofSeconds(seconds, nanoseconds.toLong()) },
            ),
            durationLabel = RemoteCallLogDecoration.toDurationLabel(
                duration.toComponents { seconds, nanoseconds -> Duration.ofSeconds(seconds, nanoseconds.toLong()) },
            ),
            progress = progress.toInt(DurationUnit.MILLISECONDS),
            max = duration.toInt(DurationUnit.MILLISECONDS),
        )
    }

    private fun getTranscription(voiceMail: CallLogEntry.VoiceMail): RemoteCallLogDetailItem.Transcription? {
        return voiceMail.transcription?.let { transcription ->
            RemoteCallLogDetailItem.Transcription(value = transcription)
        }
    }

    /**
     * The current entry is taken with first() instead of from uiState. Nothing happens when there
     * is no transcription. The text serves as both the clip label and its content.
     */
    fun onTranscriptClicked() {
        viewModelScope.launch {
            val voiceMail = getVoiceMail(entryId).first()
            voiceMail.transcription?.let { transcription ->
                val clipboard = AndroidUtil.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(transcription, transcription))
                ToastUtil.longToast(R.string.copied_to_clipboard)
            }
        }
    }

    /**
     * The toggle reads the session's state at the moment of the click, not the last state shown on
     * screen.
     */
    fun onPlayClicked() {
        if (playbackSession.getState().isPlaying) {
            playbackSession.pause()
        } else {
            playbackSession.play()
        }
    }

    /**
     * progress is in milliseconds, the same unit as the progress and max values from
     * toDisplayData.
     */
    fun onPlaybackProgressSeek(progress: Int) {
        playbackSession.seekToPosition(progress.milliseconds)
    }

    /**
     * Releases the shared session. After this, the play and seek handlers must not be called.
     */
    override fun onCleared() {
        playbackSession.dispose()
    }
}
