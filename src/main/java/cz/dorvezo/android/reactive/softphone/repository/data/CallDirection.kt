/*
 * Enumerates the two directions a call can have: incoming or outgoing.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

enum class CallDirection {
    Incoming,
    Outgoing
}
