/*
 * Holds one call history row ready for display: ids, a translatable title, a direction icon, and a
 * result label with its tint and recording flag.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.data

import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.time.ZonedDateTime

data class CallHistoryItem(
    val id: String,
    val uri: String,
    val title: TranslationRequest,
    val time: ZonedDateTime,
    val directionIcon: AssetRequest,
    val resultLabel: TranslationRequest,
    val resultTint: ColorCompat,
    val recording: Boolean
) {
    /**
     * A new time wrapper is built on every read, so it always follows the current time value.
     */
    val timeString: TemporalString.Time
        get() = TemporalString.Time(time)
}
