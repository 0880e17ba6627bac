/*
 * Holds search options; the phone-number filter defaults to null, leaving it unset.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data

data class ContactsSearchConfig(
    val contactsWithPhoneNumbersOnly: Boolean? = null,
)
