/*
 * Models call log list rows as a sealed set of two kinds: call entries and day separators. Entries
 * carry formatted time, duration and an optional recording. Every row exposes a time, and only
 * entries have an id.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.data

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.time.Duration
import java.time.ZonedDateTime

sealed interface CallLogItem {
    /**
     * Nullable because separators carry no id, while entries always set one.
     */
    val id: Long?
    val time: ZonedDateTime

    data class Content(
        override val id: Long,
        override val time: ZonedDateTime,
        val directionIcon: AssetRequest,
        val resultLabel: TranslationRequest,
        val resultTint: ColorCompat,
        val duration: kotlin.time.Duration,
        val recording: RecordingInfo?
    ) : CallLogItem {
        data class RecordingInfo(
            val uri: Uri,
            val protected: Boolean
        )

        /**
         * Computed once when the object is built, unlike the getter in CallHistoryItem.
         */
        val timeString = TemporalString.Time(time)

        // Converted to java.time.Duration from whole seconds plus the nanosecond component
        val durationString = TemporalString.Duration(
            duration.toComponents { seconds, nanoseconds -> Duration.ofSeconds(seconds, nanoseconds.toLong()) }
        )
    }

    data class Separator(override val time: ZonedDateTime) : CallLogItem {
        /**
         * Always null here, since the setter is private and never called. It is declared in the
         * body, so it stays out of equals and copy.
         */
        override var id: Long? = null
            private set
        val dayString = TemporalString.DayOfWeek(time)
        val dateString = TemporalString.Date(time)
    }
}
