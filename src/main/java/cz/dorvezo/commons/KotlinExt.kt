package cz.dorvezo.commons

import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * Marks code that must not be reached; always throws an [AssertionError] with the [message]
 */
fun FAIL(message: String? = null): Nothing =
    throw AssertionError("FAIL: $message")

/**
 * Indicates that this code is meant for test only
 */
fun TEST_ONLY(message: String? = null): Nothing =
    throw AssertionError("TEST_ONLY: $message")

/**
 * Compares each value's local date in its own zone, so the same instant in two zones can give
 * different days.
 */
fun ZonedDateTime.isSameDay(another: ZonedDateTime): Boolean {
    return LocalDate.from(this) == LocalDate.from(another)
}

/**
 * now() uses the system default zone.
 */
fun ZonedDateTime.isToday(): Boolean =
    isSameDay(ZonedDateTime.now())

fun ZonedDateTime.isYesterday(): Boolean =
    isSameDay(ZonedDateTime.now().minusDays(1))

fun ZonedDateTime.isTomorrow(): Boolean =
    isSameDay(ZonedDateTime.now().plusDays(1))

/** Property forms of [isToday] and [isYesterday]. */
val ZonedDateTime.isToday: Boolean @JvmName("isTodayProperty") get() = isToday()
val ZonedDateTime.isYesterday: Boolean @JvmName("isYesterdayProperty") get() = isYesterday()
