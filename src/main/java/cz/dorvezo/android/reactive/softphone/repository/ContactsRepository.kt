package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperties
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.android.reactive.softphone.repository.data.StringSection
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.SortedSet
import kotlinx.coroutines.flow.Flow

/**
 * Repository to obtain contacts information from different sources.
 */
interface ContactsRepository {
    /**
     * Information about a contact.
     */
    data class ContactInfo(
        val id: String,
        val source: ContactSource.Type,
        val name: String,
        val phoneNumber: SipUri?,
        val avatar: AssetRequest?,
        val properties: ContactProperties,
    )

    /**
     * A titled group covering the contacts whose positions fall within indexes.
     */
    data class ContactSection(
        val title: String,
        val indexes: IntRange,
    )

    /**
     * @param type the type of the source
     * @param title human-readable title of the source
     * @param syncState state of synchronisation with this source
     * @param loginState whether the user is logged in into this source
     */
    data class ContactSourceInfo(
        val type: ContactSource.Type,
        val syncState: ContactSource.SyncState,
        val loginState: ContactSource.LoginState,
        val title: TranslationRequest,
    )

    /**
     * A request that describes what the user is searching for.
     *
     * @param searchQuery string query to search by
     * @param sources allowed contact sources
     * @param hasPhoneNumber whether to search only contacts that have (no) phone numbers
     */
    data class ContactSearchQuery(
        val searchQuery: String = "",
        val sources: Set<ContactSource.Type> = emptySet(),
        val hasPhoneNumber: Boolean? = null,
    ) {
        /**
         * Returns a modified copy with sources and hasPhoneNumber kept. The receiver is unchanged,
         * so the result must be used.
         */
        fun withQuery(query: String): ContactSearchQuery = copy(searchQuery = query)

        /**
         * Replaces the earlier sources rather than adding to them, and duplicate arguments
         * collapse. With no arguments the result equals the default empty set.
         */
        fun withSources(vararg sources: ContactSource.Type): ContactSearchQuery = copy(sources = sources.toSet())

        /**
         * Only true or false can be set here. Once set, the default null cannot be restored
         * through this method.
         */
        fun withHasPhoneNumber(hasPhoneNumber: Boolean): ContactSearchQuery = copy(hasPhoneNumber = hasPhoneNumber)
    }

    /**
     * @param contact a [ContactInfo] in the search result
     * @param matchSections all parts that matched the search query
     */
    data class ContactSearchResult(
        val contact: ContactInfo,
        val matchSections: Set<MatchSection>,
    ) {
        /**
         * Each section carries the matched field's text in content, and ranges mark the matched
         * character spans within it. Name and PhoneNumber tell which field matched.
         */
        sealed interface MatchSection : StringSection {

            data class Name(
                override val content: String,
                override val ranges: Set<IntRange>,
            ) : MatchSection

            data class PhoneNumber(
                override val content: String,
                override val ranges: Set<IntRange>,
            ) : MatchSection
        }
    }

    /**
     * Filtering query that describes which contacts the user is searching for.
     *
     * @param source allowed [ContactSource.Type] of the contact
     * @param ids set of contact IDs to include in the results
     * @param onlyWithPhoneNumbers whether the contact should have a phone number associated
     */
    data class ContactsFilter(
        val source: ContactSource.Type,
        val ids: Set<String>? = null,
        val onlyWithPhoneNumbers: Boolean = false,
    ) {
        /**
         * Replaces any earlier ids. Calling it with no arguments yields an empty set, which is a
         * different value from the default null.
         */
        fun withIds(vararg id: String): ContactsFilter = copy(ids = id.toSet())

        fun withOnlyPhoneNumbers(onlyWithPhoneNumbers: Boolean): ContactsFilter =
            copy(onlyWithPhoneNumbers = onlyWithPhoneNumbers)

        companion object {
            // Leaves ids null and onlyWithPhoneNumbers false, so only the source is constrained.
            fun all(source: ContactSource.Type): ContactsFilter = ContactsFilter(source)
        }
    }

    /**
     * Returns [ContactInfo] of the contacts that match the given filter.
     *
     * @param filter specifies which contacts to return
     */
    fun getContacts(filter: ContactsFilter): QueryResult<ContactInfo>

    /**
     * Returns the flow of all contact sources that are known by the client.
     */
    fun getContactSources(): Flow<List<ContactSourceInfo>>

    /**
     * Returns the flow of indexed sections of contacts from the given source.
     */
    fun getContactSections(contactSource: ContactSource.Type): Flow<SortedSet<ContactSection>>

    /**
     * Syncs contacts from the given source.
     */
    suspend fun syncContacts(contactSource: ContactSource.Type)

    /**
     * Searches contacts that match the given query.
     */
    fun searchContacts(query: String) = searchContacts(ContactSearchQuery(query))

    /**
     * Searches contacts that match the given search query.
     */
    fun searchContacts(query: ContactSearchQuery): QueryResult<ContactSearchResult>

    /**
     * Sets the ringtone for the given contact.
     *
     * @param contact specifies the contact whose ringtone is to be changed
     * @param uri uri of the ringtone
     */
    suspend fun setContactRingtone(contact: ContactInfo, uri: Uri)
}
