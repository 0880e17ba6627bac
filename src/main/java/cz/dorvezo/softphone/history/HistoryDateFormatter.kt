package cz.dorvezo.softphone.history

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * Formats the date of a history entry relative to now: the time of day for today, the weekday
 * within the last week and the date for anything older, all in the user's locale.
 */
object HistoryDateFormatter {

    @JvmStatic
    fun formatDate(context: Context, date: Date): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        return when {
            DateUtils.isToday(date.time) -> DateFormat.getTimeFormat(context).format(date)
            now.timeInMillis - then.timeInMillis in 0 until DateUtils.WEEK_IN_MILLIS ->
                DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_WEEKDAY)
            else -> DateFormat.getDateFormat(context).format(date)
        }
    }
}
