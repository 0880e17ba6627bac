package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * Not a route itself; contactId and source are always set, while uri may be null.
 */
@Serializable
data class ContactPickerResult(
    /** The ID of the contact in the contact source. */
    val contactId: String,

    /** Type of contact source, e.g. "AddressBook", "Office365", etc. */
    val source: ContactSource.Type,

    /** The URI that was picked. */
    val uri: String?
)
