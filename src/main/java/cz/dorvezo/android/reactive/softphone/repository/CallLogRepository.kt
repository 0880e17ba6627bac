package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import kotlinx.parcelize.Parcelize
import java.time.ZonedDateTime

interface CallLogRepository {

    /**
     * Fields are var, so this object can change after a CallLogEntry holding it is built, even
     * though that entry's own fields are val.
     */
    @Keep
    data class CallRecording(
        var recording: Uri = Uri.EMPTY,
        var isProtected: Boolean = false
    )

    @Keep
    data class CallLogEntry(
        val id: Long,
        val uri: SipUri,
        val timeStamp: ZonedDateTime,
        val durationSeconds: Long,
        val direction: CallDirection,
        val result: CallResult,
        val recording: CallRecording?
    )

    @Parcelize
    @Keep
    data class CallLogFilter(
        val ids: Set<Long>? = null,
        val callerPattern: String? = null,
        val results: Set<CallResult>? = null,
        val recordingStates: Set<RecordingState>? = null
    ): Parcelable {

        enum class RecordingState {
            None,
            Recorded,
            RecordedProtected
        }

        /**
         * Each with* returns a new filter and replaces that set rather than adding to it;
         * duplicates collapse, so withIds(3, 3, 5) gives {3, 5}, and no arguments gives an empty
         * set, not null.
         */
        fun withIds(vararg id: Long): CallLogFilter {
            return copy(
                ids = id.toSet()
            )
        }

        fun withCallerPattern(pattern: String): CallLogFilter {
            return copy(callerPattern = pattern)
        }

        fun withResults(vararg result: CallResult): CallLogFilter {
            return copy(results = result.toSet())
        }

        fun withRecordingStates(vararg state: RecordingState): CallLogFilter {
            return copy(recordingStates = state.toSet())
        }

        /**
         * 0 tells Parcel the contents hold no file descriptors, which none of these fields are.
         */
        override fun describeContents(): Int {
            return 0;
        }

        companion object {
            fun all() = CallLogFilter()
        }
    }

    /**
     * @param filter The filter to apply to the call log.
     */
    fun getCallLog(filter: CallLogFilter? = CallLogFilter.all()): QueryResult<CallLogEntry>

    /**
     * Clears the entire call log.
     */
    fun clearAll()

    /**
     * @param id The IDs of the call log entries to clear.
     */
    fun clearLogEntry(vararg id: Long)

    /**
     * Delete call recording associated with the call log entry given by the [id]
     */
    fun deleteRecording(id: Long)

    /**
     * Marks the call recording as protected (or unmarks it depending on [isProtected])
     */
    fun setRecordingProtected(id: Long, isProtected: Boolean)
}
