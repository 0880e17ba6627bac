/*
 * Holds one account's identity, default and do-not-disturb flags, and optional balance text.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.data

data class HomeAccountEntry(
    val id: String,
    val name: String,
    val default: Boolean,
    val dndActive: Boolean,
    val balance: String?,
)
