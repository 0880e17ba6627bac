/*
 * Holds one contact phone entry: its URI and an optional label.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data

data class ContactNumberItem(
    val uri: String,
    val label: String?,
)
