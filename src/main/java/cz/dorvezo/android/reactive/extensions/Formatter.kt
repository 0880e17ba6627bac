/*
 * Contract for date checks and display formatting, implemented by the DateTimeFormatter object and
 * by its FormatterContext, which answers from a fixed day snapshot; formatting returns translation
 * requests rather than finished strings.
 */
package cz.dorvezo.android.reactive.extensions

import android.content.Context
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.Date

interface Formatter {
    fun isBetween(value: Date, start: Date, stop: Date): Boolean
    fun isToday(value: Date): Boolean
    fun isTomorrow(value: Date): Boolean
    fun isYesterday(value: Date): Boolean
    fun getFormattedDate(context: Context, date: Date): TranslationRequest
    fun getShortenedFormattedDate(context: Context, date: Date): TranslationRequest
    fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean
    fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean
}
