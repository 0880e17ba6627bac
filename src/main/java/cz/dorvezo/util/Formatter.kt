/*
 * Declares date checks and two kinds of date formatting, full and shortened. Only the formatting
 * methods need an Android Context. The same-day and same-year checks compare a current event's
 * date with the previous event's date.
 */
package cz.dorvezo.util

import android.content.Context
import java.util.Date

/**
 * Date checks and formatting shared by DateTimeFormatter and its FormatterContext.
 */
interface Formatter {
    fun isBetween(value: Date, start: Date, stop: Date): Boolean
    fun isToday(value: Date): Boolean
    fun isTomorrow(value: Date): Boolean
    fun isYesterday(value: Date): Boolean
    fun getFormattedDate(context: Context, date: Date): String
    fun getShortenedFormattedDate(context: Context, date: Date): String
    fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean
    fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean
}
