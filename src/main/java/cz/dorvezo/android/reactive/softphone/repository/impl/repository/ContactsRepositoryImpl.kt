/*
 * Implements the contacts repository by delegating to ContactsRegistry. Routing and repository
 * types are converted to the SDK's types with toSdk, and results are converted back with fromSdk.
 * Sync and ringtone calls are suspending pass-throughs. The source list is a Flow that re-maps the
 * registry's whole list on each emission.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.net.Uri

import cz.dorvezo.android.reactive.softphone.mappers.fromSdk
import cz.dorvezo.android.reactive.softphone.mappers.toSdk
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactInfo
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSearchQuery
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSearchResult
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSection
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactsFilter
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry

import java.util.SortedSet

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ContactsRepositoryImpl @Inject constructor(
    private val contactsRegistry: ContactsRegistry,
    private val scope: CoroutineScope,
) : ContactsRepository {

    /**
     * Suspends while the registry syncs the single source given, after its type has been
     * converted.
     */
    override suspend fun syncContacts(contactSource: ContactSource.Type) {
        contactsRegistry.syncContactSource(contactSource.toSdk())
    }

    override fun getContacts(filter: ContactsFilter): QueryResult<ContactInfo> {
        TODO("Not yet implemented")
    }

    override fun searchContacts(query: ContactSearchQuery): QueryResult<ContactSearchResult>  {
        TODO("Not yet implemented")
    }

    override fun getContactSources(): Flow<List<ContactsRepository.ContactSourceInfo>> {
        // Each emitted list is converted element by element, so its order and size match the
        // registry's list. An empty list maps to an empty list.
        return contactsRegistry.availableContactSources.map { list -> list.map { it.fromSdk() } }
    }

    override fun getContactSections(contactSource: ContactSource.Type): Flow<SortedSet<ContactSection>> {
        TODO("Not yet implemented")
    }

    /**
     * Only the contact's id and its source type are passed to the registry; other fields of
     * ContactInfo are not used.
     */
    override suspend fun setContactRingtone(contact: ContactInfo, uri: Uri) {
        contactsRegistry.setContactRingtone(contact.id, contact.source.toSdk(), uri)
    }
}
