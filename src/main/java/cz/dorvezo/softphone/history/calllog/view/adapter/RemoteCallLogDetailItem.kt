/*
 * Defines the row models of a call-log detail list: caller header, date header, call entry,
 * transcription, playback controls and loading footer, all sharing one interface so a single list
 * can mix them. Playback controls hold a Flow of state rather than a fixed value, so the row can
 * move between loading, ready and a specific error while shown.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.graphics.drawable.Drawable
import cz.dorvezo.libsoftphone.event.StreamParty
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface RemoteCallLogDetailItem {
    data class PlaybackControls(val state: Flow<State>) : RemoteCallLogDetailItem {
        sealed interface State {
            data object Loading : State
            /**
             * Text arrives already formatted as labels, while progress and max stay raw numbers.
             */
            data class Ready(
                val isPlaying: Boolean,
                val playTimeLabel: String,
                val durationLabel: String,
                val progress: Int,
                val max: Int,
            ) : State
            sealed interface Error : State {
                data object NetworkError : Error
                data object UnsupportedFormat : Error
                data object ResourceFetching : Error
                data object ResourceUnavailable : Error
                data object Unknown : Error
            }
        }
    }

    data class Transcription(val value: String) : RemoteCallLogDetailItem
    data class DateHeader(val dateLabel: String) : RemoteCallLogDetailItem
    /**
     * The two flags are independent, so both may be true at once.
     */
    data class LoadingFooter(val isLoading: Boolean, val isFailed: Boolean): RemoteCallLogDetailItem
    data class CallerInfoHeader(
        val party: StreamParty,
        val displayName: String,
        val uri: String,
        val countryImage: Drawable?,
        val contactLabel: String?,
        val accountTitle: String?,
    ): RemoteCallLogDetailItem
    /**
     * Keeps the raw timeStamp alongside the formatted timeLabel.
     */
    data class Call(
        val id: Long,
        val timeStamp: Date,
        val timeLabel: String,
        val resultLabel: String,
        val resultTint: Int,
        val durationLabel: String?
    ): RemoteCallLogDetailItem
}
