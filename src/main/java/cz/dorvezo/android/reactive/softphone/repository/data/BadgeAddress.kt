/*
 * Contract for a value with a required channel and an optional sub-channel.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

interface BadgeAddress {
    val channel: String
    val subChannel: String?
}
