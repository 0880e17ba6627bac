package cz.dorvezo.android.reactive.softphone.repository.data

import cz.dorvezo.android.routes.ContactSource
import java.util.Date

/**
 * One piece of information about a contact. [ContactProperties] stores properties keyed by their
 * class, so each kind of property is its own class and a set holds at most one of each.
 */
interface ContactProperty {

    /** Id of the contact in its source. */
    data class ContactId(val id: String) : ContactProperty

    /** Source the contact comes from; [value] is the same as [type]. */
    data class Source(val type: ContactSource.Type) : ContactProperty {
        val value: ContactSource.Type get() = type
    }

    data class DisplayName(val name: String) : ContactProperty

    data class JobTitle(val value: String) : ContactProperty

    data class Department(val value: String) : ContactProperty

    data class Company(val value: String) : ContactProperty

    data class Nick(val value: String) : ContactProperty

    data class Birthday(val value: Date) : ContactProperty

    data class Notes(val value: String) : ContactProperty

    /** Ringtone set for the contact; empty when none is set. */
    data class Ringtone(val value: String) : ContactProperty

    /**
     * Phone numbers, e-mails and web addresses. Each entry is its own property set holding [Id],
     * [Type], [Uri] and optionally [Label].
     */
    data class ContactEntries(val value: List<ContactProperties>) : ContactProperty {

        enum class EntryType {
            Tel,
            Sip,
            SipUri,
            Email,
            Url,
        }

        data class Id(val value: String) : ContactProperty

        /** Kind of the entry; [value] is the same as [type]. */
        data class Type(val type: EntryType) : ContactProperty {
            val value: EntryType get() = type
        }

        /** The number or address itself. */
        data class Uri(val value: String) : ContactProperty

        data class Label(val value: String) : ContactProperty
    }

    /**
     * Postal addresses. Each entry is its own property set holding [Id] and any of the address
     * parts and [Label].
     */
    data class AddressEntries(val value: List<ContactProperties>) : ContactProperty {

        data class Id(val value: String) : ContactProperty

        data class Street(val value: String) : ContactProperty

        data class City(val value: String) : ContactProperty

        data class State(val value: String) : ContactProperty

        data class Country(val value: String) : ContactProperty

        data class Label(val value: String) : ContactProperty
    }
}
