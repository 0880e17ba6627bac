/*
 * Classifies dates relative to the current local day and renders dates and elapsed durations as
 * localized strings. The singleton answers each query by building a fresh FormatterContext from
 * newly computed DateBoundaries, so every call reads the clock again. A FormatterContext keeps one
 * fixed snapshot of those boundaries for repeated checks. Day checks compare against midnight
 * boundaries, while year and same-day checks compare Calendar fields in the default time zone.
 * Durations are split into hours, minutes and seconds and formatted through string or plural
 * resources chosen by FormatType.
 */
package cz.dorvezo.util

import android.content.Context
import android.text.format.DateUtils
import cz.dorvezo.gui.R
import java.util.Calendar
import java.util.Date

object DateTimeFormatter: Formatter {
    data class DateBoundaries(val today: Date,
                              val yesterday: Date,
                              val tomorrow: Date,
                              val dayAfterTomorrow: Date,
                              val weekAgo: Date) {
        companion object {
            /**
             * Midnight of the current day is reached by clearing both HOUR and HOUR_OF_DAY along
             * with minutes, seconds and milliseconds. The day offsets that follow all act on the
             * same calendar, so each one builds on the last: -1 gives yesterday, +2 gives
             * tomorrow, and +1 gives the day after.
             */
            fun now() = Calendar.getInstance().let {
                it.time = Date()
                it.set(Calendar.HOUR, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.set(Calendar.MILLISECOND, 0)
                it.set(Calendar.HOUR_OF_DAY, 0)

                val today = it.time

                it.add(Calendar.DAY_OF_MONTH, -1)
                val yesterday = it.time

                it.add(Calendar.DAY_OF_MONTH, 2)
                val tomorrow = it.time

                it.add(Calendar.DAY_OF_MONTH, 1)
                val dayAfterTomorrow = it.time

                // The calendar now sits at today plus two days, so -9 lands seven days before
                // today.
                it.add(Calendar.DAY_OF_MONTH, -9)
                val weekAgo = it.time

                DateBoundaries(today, yesterday, tomorrow, dayAfterTomorrow, weekAgo)
            }
        }
    }

    /**
     * Holds one boundary snapshot, so several checks on the same instance agree even if midnight
     * passes between them.
     */
    class FormatterContext(val boundaries: DateBoundaries): Formatter {
        /**
         * Both ends are inclusive, so a value exactly at tomorrow's midnight counts as both today
         * and tomorrow.
         */
        override fun isBetween(value: Date, start: Date, stop: Date): Boolean {
            return (value.after(start) || start == value) &&
                    (value.before(stop) || stop == value)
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

        /**
         * The year is left out only when the date shares today's calendar year, so a date from
         * last year shows its year.
         */
        override fun getFormattedDate(context: Context, date: Date): String {
            val isSameYear = isSameYear(boundaries.today, date)

            return DateUtils.formatDateTime(context,
                    date.time,
                    if (isSameYear) DateUtils.FORMAT_NO_YEAR else DateUtils.FORMAT_SHOW_YEAR)
        }

        /**
         * These branches call the singleton rather than this instance, so each one computes fresh
         * boundaries instead of using this snapshot. Tomorrow is tested first, so a value exactly
         * at tomorrow's midnight is labelled tomorrow, not today.
         */
        override fun getShortenedFormattedDate(context: Context, date: Date): String = when {
            DateTimeFormatter.isTomorrow(date) -> context.getString(R.string.day_tomorrow)
            DateTimeFormatter.isToday(date) -> context.getString(R.string.today)
            DateTimeFormatter.isYesterday(date) -> context.getString(R.string.yesterday)
            else -> DateTimeFormatter.getFormattedDate(context, date)
        }

        override fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean {
            return DateTimeFormatter.isSameYear(currentEventDate, previousEventDate)
        }

        override fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean {
            return DateTimeFormatter.isSameDay(currentEventDate, previousEventDate)
        }
    }

    /**
     * This is a getter, not a stored value, so each read recomputes the boundaries from the
     * current clock.
     */
    val dateBoundaries get() = DateBoundaries.now()
    val formatterContext get() = FormatterContext(dateBoundaries)

    /**
     * Returns the same midnight value as DateBoundaries.now().today.
     */
    fun getCurrentTime(): Date =
        Calendar.getInstance().let {
            it.time = Date()
            it.set(Calendar.HOUR, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            it.set(Calendar.HOUR_OF_DAY, 0)

            it.time
        }

    /**
     * Each delegate builds a new context, so consecutive calls may see different days across
     * midnight.
     */
    override fun isBetween(value: Date, start: Date, stop: Date) = formatterContext.isBetween(value, start, stop)
    override fun isToday(value: Date) = formatterContext.isToday(value)
    override fun isTomorrow(value: Date) = formatterContext.isTomorrow(value)
    override fun isYesterday(value: Date) = formatterContext.isYesterday(value)
    override fun getFormattedDate(context: Context, date: Date) = formatterContext.getFormattedDate(context, date)
    override fun getShortenedFormattedDate(context: Context, date: Date) = formatterContext.getShortenedFormattedDate(context, date)

    override fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean {
        val currentEventCalendar = Calendar.getInstance()
        val previousEventCalendar = Calendar.getInstance()
        currentEventCalendar.time = currentEventDate
        previousEventCalendar.time = previousEventDate
        return currentEventCalendar[Calendar.YEAR] == previousEventCalendar[Calendar.YEAR]
    }

    /**
     * Day, month and year must all match, so the same date in different years is not the same day.
     */
    override fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean {
        val currentEventCalendar = Calendar.getInstance()
        val previousEventCalendar = Calendar.getInstance()

        currentEventCalendar.time = currentEventDate
        previousEventCalendar.time = previousEventDate

        return (currentEventCalendar[Calendar.DAY_OF_MONTH] == previousEventCalendar[Calendar.DAY_OF_MONTH]
        && currentEventCalendar[Calendar.MONTH] == previousEventCalendar[Calendar.MONTH]
        && currentEventCalendar[Calendar.YEAR] == previousEventCalendar[Calendar.YEAR])
    }

    enum class FormatType {
        Number,
        Text,
        FullText,
    }

    /**
     * Hours appear only when nonzero: 3725 seconds gives 1, 2 and 5 for the hms resource, while
     * 125 seconds gives 2 and 5 for the ms resource.
     */
    private fun formatDurationToNumber(
        context: Context,
        hours: Int,
        minutes: Int,
        seconds: Int
    ) = if (hours > 0)
    context.getString(R.string.lbl_duration_hms, hours, minutes, seconds)
    else
        context.getString(R.string.lbl_duration_ms, minutes, seconds)

    /**
     * Only the two largest units are shown, either hours with minutes or minutes with seconds.
     * Seconds appear alone only when hours and minutes are both zero.
     */
    private fun formatDurationToText(context: Context, hour: Int, min: Int, sec: Int,
                                     resHour: Int, resMin: Int, resSec: Int) =
        when {
            hour > 0 -> getDuration(context, hour, min, resHour, resMin)
            min > 0 -> getDuration(context, min, sec, resMin, resSec)
            else -> context.resources.getQuantityString(resSec, sec, sec)
        }

    private fun getDuration(context: Context, unit1: Int, unit2: Int, res1: Int, res2: Int): String {
        // Trimming characters up to a space removes the gap left when one unit is empty, as with 2
        // hours and 0 minutes.
        return context.getString(R.string.lbl_duration, getDurationUnit(context, unit1, res1), getDurationUnit(context, unit2, res2)).trim { it <= ' ' }
    }

    /**
     * A zero unit becomes an empty string, so it drops out of the combined text.
     */
    private fun getDurationUnit(context: Context, unit: Int, res: Int) =
        if (unit > 0) context.resources.getQuantityString(res, unit, unit) else ""

    @JvmStatic
    @JvmOverloads
    fun formatDuration(context: Context, elapsedSeconds: Long, type: FormatType = FormatType.Number): String {
        var seconds = elapsedSeconds

        var minutes = 0
        var hours = 0

        // For 3725 seconds this step gives 62 minutes and 5 seconds, and the next step turns 62
        // minutes into 1 hour and 2 minutes.
        if (seconds >= 60) {
            minutes = seconds.toInt() / 60
            seconds %= 60
        }
        if (minutes >= 60) {
            hours = minutes / 60
            minutes %= 60
        }
        // Any type other than Text or FullText, meaning Number, falls to the numeric format.
        return when (type) {
            FormatType.Text -> formatDurationToText(context, hours, minutes, seconds.toInt(),
                R.plurals.hours, R.plurals.minutes_plural, R.plurals.seconds)

            FormatType.FullText -> formatDurationToText(context, hours, minutes, seconds.toInt(),
                R.plurals.hours_tb, R.plurals.minutes_tb, R.plurals.seconds_tb)

            else -> formatDurationToNumber(context, hours, minutes, seconds.toInt())
        }
    }
}
