/*
 * Enumerates the outcomes a call can be recorded with, including an error case.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

enum class CallResult {
    Accepted,
    Missed,
    Rejected,
    Busy,
    Answered,
    Unanswered,
    Cancelled,
    Forwarder,
    Initiated,
    AnsweredElseWhere,
    Error
}
