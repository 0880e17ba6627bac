/*
 * Turns dates and elapsed seconds into translation requests for display, and tests dates against
 * today, tomorrow and yesterday. DateBoundaries takes a snapshot of local midnights from the
 * clock. The DateTimeFormatter object wraps a new FormatterContext around new boundaries on every
 * call, so it keeps no day state between calls and its results follow the clock. FormatterContext
 * holds one snapshot for its range checks, but its shortened formatting goes back through the
 * object. Durations are split into hours, minutes and seconds, then rendered as numbers or as unit
 * text according to FormatType.
 */
package cz.dorvezo.android.reactive.extensions

import android.content.Context
import android.text.format.DateUtils
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.Calendar
import java.util.Date

object DateTimeFormatter: Formatter {

    /**
     * Local midnights around the current day. Every field is a start-of-day instant, so a range
     * between two of them covers whole days.
     */
    data class DateBoundaries(
        val today: Date,
        val yesterday: Date,
        val tomorrow: Date,
        val dayAfterTomorrow: Date,
        val weekAgo: Date
    ) {
        companion object {
            /**
             * Reads the clock and moves one Calendar through the days, taking a Date at each stop.
             * With today at midnight D, the steps -1, +2, +1 and -9 give D-1, D+1, D+2 and D-7.
             * The steps are relative, so reordering them shifts every later field.
             */
            fun now(): DateBoundaries {
                val now = Calendar.getInstance()

                now.setTimeInMillis(System.currentTimeMillis())

                // HOUR_OF_DAY is set last, so Calendar uses it for the hour and the result is
                // midnight even in the afternoon; clearing HOUR alone would leave an afternoon
                // time at noon.
                now.set(Calendar.HOUR, 0)
                now.set(Calendar.MINUTE, 0)
                now.set(Calendar.SECOND, 0)
                now.set(Calendar.MILLISECOND, 0)
                now.set(Calendar.HOUR_OF_DAY, 0)

                var today = now.time

                now.add(Calendar.DAY_OF_MONTH, -1)

                val yesterday = now.time

                now.add(Calendar.DAY_OF_MONTH, 2)

                val tomorrow = now.time

                now.add(Calendar.DAY_OF_MONTH, 1)

                val dayAfterTomorrow = now.time

                now.add(Calendar.DAY_OF_MONTH, -9)

                val weekAgo = now.time

                return DateBoundaries(
                    today = today,
                    yesterday = yesterday,
                    tomorrow = tomorrow,
                    dayAfterTomorrow = dayAfterTomorrow,
                    weekAgo = weekAgo
                )
            }
        }
    }

    /**
     * Recomputed on every read, so two reads made either side of midnight can differ.
     */
    val dateBoundaries: DateBoundaries
        get() {
            return DateBoundaries.now()
        }

    /**
     * A new context on every read. Each override below takes its own, so a single call sees one
     * consistent snapshot.
     */
    val formatterContext: FormatterContext
        get() {
            return FormatterContext(dateBoundaries)
        }

    /**
     * Midnight of the current local day, the same instant as DateBoundaries.now().today; it holds
     * no time of day.
     */
    val currentTime: Date
        get() {
            val calendar = Calendar.getInstance()

            calendar.setTime(Date())
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)

            return calendar.time
        }

    override fun isBetween(value: Date, start: Date, stop: Date): Boolean {
        return formatterContext.isBetween(value, start, stop)
    }

    override fun isToday(value: Date): Boolean {
        return formatterContext.isToday(value)
    }

    override fun isTomorrow(value: Date): Boolean {
        return formatterContext.isTomorrow(value)
    }

    override fun isYesterday(value: Date): Boolean {
        return formatterContext.isYesterday(value)
    }

    override fun getFormattedDate(context: Context, date: Date): TranslationRequest {
        return formatterContext.getFormattedDate(context, date)
    }

    override fun getShortenedFormattedDate(context: Context, date: Date): TranslationRequest {
        return formatterContext.getShortenedFormattedDate(context, date)
    }

    /**
     * Compares YEAR in the default calendar and time zone, so two instants either side of local
     * New Year differ even when they are minutes apart.
     */
    override fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean {

        val currentCalendar = Calendar.getInstance()
        val previousCalendar = Calendar.getInstance()

        currentCalendar.setTime(currentEventDate)
        previousCalendar.setTime(previousEventDate)

        return currentCalendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)
    }

    override fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean {

        val currentCalendar = Calendar.getInstance()
        val previousCalendar = Calendar.getInstance()

        currentCalendar.setTime(currentEventDate)
        previousCalendar.setTime(previousEventDate)

        // All three fields must match; day of month alone would match the 5th of two different
        // months.
        return currentCalendar.get(Calendar.DAY_OF_MONTH) == previousCalendar.get(Calendar.DAY_OF_MONTH)
                && currentCalendar.get(Calendar.MONTH) == previousCalendar.get(Calendar.MONTH)
                && currentCalendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)
    }

    /**
     * Selects how formatDuration renders. Number uses numeric keyed templates, while Text and
     * FullText use unit keys and differ only in which key set they pass.
     */
    enum class FormatType {
        Number,
        Text,
        FullText
    }

    /**
     * Answers date questions against one fixed DateBoundaries snapshot, while year and day
     * comparisons go to the object.
     */
    class FormatterContext(val boundaries: DateBoundaries): Formatter {

        override fun isBetween(value: Date, start: Date, stop: Date): Boolean {
            // Both ends are inclusive: a value exactly at tomorrow's midnight counts as both today
            // and tomorrow, and one at today's midnight as both today and yesterday.
            return (value.after(start) || start.equals(value)) && (value.before(stop) || stop.equals(value))
        }

        override fun isToday(value: Date): Boolean {
            return isBetween(value, boundaries.today, boundaries.tomorrow)
        }

        override fun isTomorrow(value: Date): Boolean {
            return isBetween(value, boundaries.tomorrow, boundaries.dayAfterTomorrow)
        }

        override fun isYesterday(value: Date): Boolean {
            return isBetween(value, boundaries.yesterday, boundaries.today)
        }

        override fun getFormattedDate(context: Context, date: Date): TranslationRequest {

            // Dates in the current year leave out the year; all others, past or future, show it.
            val isSameYearFeature = isSameYear(boundaries.today, date)

            return TranslationRequest.raw(
                DateUtils.formatDateTime(
                    context,
                    date.time,
                    if (isSameYearFeature) DateUtils.FORMAT_NO_YEAR else DateUtils.FORMAT_SHOW_YEAR
                )
            )
        }

        override fun getShortenedFormattedDate(context: Context, date: Date): TranslationRequest {
            // The order settles the inclusive edges: tomorrow's midnight reads as tomorrow because
            // that check runs first, and today's midnight reads as today because today is checked
            // before yesterday. These calls go through the object, which takes fresh boundaries
            // rather than this instance's.
            return when {
                DateTimeFormatter.isTomorrow(date) -> TextKey.day_tomorrow.build()
                DateTimeFormatter.isToday(date) -> TextKey.today.build()
                DateTimeFormatter.isYesterday(date) -> TextKey.yesterday.build()
                else -> DateTimeFormatter.getFormattedDate(context, date)
            }
        }

        override fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean {
            return DateTimeFormatter.isSameYear(currentEventDate, previousEventDate)
        }

        override fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean {
            return DateTimeFormatter.isSameDay(currentEventDate, previousEventDate)
        }
    }

    /**
     * Splits the seconds into fields: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2
     * minutes. Negative input stays below 60 and passes through as seconds.
     */
    @JvmStatic
    fun formatDuration(elapsedSeconds: Long, type: FormatType = FormatType.Number): TranslationRequest {

        var timeInSeconds = elapsedSeconds

        var hours = 0
        var minutes = 0
        var seconds = 0

        if (timeInSeconds >= 60) {
            minutes = timeInSeconds.toInt() / 60
            timeInSeconds %= 60
        }

        if (minutes >= 60) {
            hours = minutes / 60
            minutes %= 60
        }

        seconds = timeInSeconds.toInt()

        return when (type) {
            FormatType.Text -> {
                formatDurationToText(
                    hours,
                    minutes,
                    seconds,
                    TextKey.hours,
                    TextKey.minutes,
                    TextKey.seconds
                )
            }
            FormatType.FullText -> {
                formatDurationToText(
                    hours,
                    minutes,
                    seconds,
                    TextKey.hours_tb,
                    TextKey.minutes_tb,
                    TextKey.seconds_tb,
                )
            }
            else -> {
                formatDurationToNumber(hours, minutes, seconds)
            }
        }
    }

    /**
     * Kotlin picks this overload for one-argument calls because it needs no default, and Java gets
     * a one-argument static method; the result is the same as FormatType.Number.
     */
    @JvmStatic
    fun formatDuration(elapsedSeconds: Long): TranslationRequest {
        return formatDuration(elapsedSeconds, FormatType.Number)
    }

    private fun formatDurationToNumber(
        hour: Int,
        min: Int,
        sec: Int,
    ): TranslationRequest {
        // With hours, the template takes three values (1, 2 and 5 for 3725 seconds); otherwise it
        // takes minutes and seconds, so 45 seconds gives 0 and 45.
        if (hour > 0) {
            return TranslationRequest.keyed(TextKey.lbl_duration_hms.value, hour, min, sec)
        }
        return TranslationRequest.keyed(TextKey.lbl_duration_ms.value, min, sec)
    }

    private fun formatDurationToText(
        hour: Int,
        min: Int,
        sec: Int,
        resHour: TextKeyData,
        resMin: TextKeyData,
        resSec: TextKeyData
    ): TranslationRequest {

        // Only the two largest units are shown. 3725 seconds gives hours and minutes and drops the
        // 5 seconds, 125 seconds gives 2 minutes and 5 seconds, and under a minute only the
        // seconds count is built.
        if (hour > 0) {
            return getDuration(hour, min, resHour, resMin)
        } else if (min > 0) {
            return getDuration(min, sec, resMin, resSec)
        }

        return resSec.count(sec).build()
    }

    private fun getDuration(unit1: Int, unit2: Int, res1: TextKeyData, res2: TextKeyData): TranslationRequest {
        return TranslationRequest.keyed(
            TextKey.lbl_duration.value,
            getDurationUnit(unit1, res1),
            getDurationUnit(unit2, res2)
        )
    }

    /**
     * A zero unit becomes an empty raw request, so 3600 seconds fills the duration template with
     * the hour part and nothing for minutes.
     */
    private fun getDurationUnit(unit: Int, res: TextKeyData): TranslationRequest {
        if (unit > 0) {
            return res.count(unit).build()
        }
        return TranslationRequest.raw("")
    }
}
