/*
 * Turns times, weekdays, dates and durations into translation requests for display. Time output
 * follows the device's 24-hour setting. Weekday names, date text and the 12-hour marker follow the
 * default locale. Weekday and date text are passed through capitalize before being wrapped as raw
 * text.
 */
package cz.dorvezo.android.reactive.softphone.compat

import android.content.Context
import android.text.format.DateFormat

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.commons.capitalize
import cz.dorvezo.commons.isToday
import cz.dorvezo.commons.isTomorrow
import cz.dorvezo.commons.isYesterday
import cz.dorvezo.libsoftphone.data.TranslationRequest

import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

sealed interface TemporalString {
    fun toTranslationRequest(context: Context): TranslationRequest

    data class Time(private val time: ZonedDateTime) : TemporalString {
        override fun toTranslationRequest(context: Context): TranslationRequest {
            val is24HourFormat = DateFormat.is24HourFormat(context)
            // In 12-hour mode, 14:05 renders as 02:05 followed by the locale's PM marker; in
            // 24-hour mode it renders as 14:05.
            val timeFormat = if (is24HourFormat) "HH:mm" else "hh:mm a"
            // LocalTime.from drops the date and zone, keeping the wall-clock time in the value's
            // own zone rather than the device zone.
            val formattedTime = LocalTime.from(time)
                .format(DateTimeFormatter.ofPattern(timeFormat))

            return TranslationRequest.raw(formattedTime)
        }
    }

    data class DayOfWeek(private val time: ZonedDateTime) : TemporalString {
        override fun toTranslationRequest(context: Context): TranslationRequest {
            // Checks run in order: today, yesterday, tomorrow. Any other date falls through to the
            // full weekday name.
            if (time.isToday()) {
                return TextKey.today.build()
            } else if (time.isYesterday()) {
                return TextKey.yesterday.build()
            } else if (time.isTomorrow()) {
                return TextKey.day_tomorrow.build()
            }

            val text = java.time.DayOfWeek.from(time)
                .getDisplayName(TextStyle.FULL, Locale.getDefault())
                .capitalize()

            return TranslationRequest.raw(text)
        }
    }

    data class Date(
        private val time: ZonedDateTime,
        private val format: String = "MMMM dd, yyyy",
    ) : TemporalString {
        override fun toTranslationRequest(context: Context): TranslationRequest {
            // The default pattern gives the full month name, a two-digit day and a four-digit
            // year. A custom pattern that is invalid throws when the formatter is built.
            val formattedDate = time.format(DateTimeFormatter.ofPattern(format))

            return TranslationRequest.raw(formattedDate.capitalize())
        }
    }

    data class Duration(private val duration: java.time.Duration): TemporalString {
        override fun toTranslationRequest(context: Context): TranslationRequest {
            // Only whole seconds are passed, so fractions are dropped; for example, 90.7 seconds
            // is formatted as 90.
            return cz.dorvezo.android.reactive.extensions.DateTimeFormatter.formatDuration(
                duration.seconds,
                cz.dorvezo.android.reactive.extensions.DateTimeFormatter.FormatType.Number
            )
        }
    }
}
