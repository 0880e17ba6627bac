/*
 * The two possible outcomes of scheduling a push test.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

enum class PushTestScheduleResult {
    Success,
    Failure
}
