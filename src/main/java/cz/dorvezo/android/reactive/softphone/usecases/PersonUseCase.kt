/*
 * Turns a person-details request into a stream of Person values in two stages. First a PersonInfo
 * comes from a contact, a raw URI or a quick dial. Then each PersonInfo is enriched with an
 * avatar, a contact and a quick-dial entry. transformLatest and mapLatest cancel unfinished work
 * whenever upstream emits again, so only the newest source value produces output.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.commons.fromSingletonOrNull
import cz.dorvezo.libsoftphone.data.AssetRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

/**
 * Combines logic for collecting all the needed data for the [Person]
 */
class PersonUseCase(
    private val contactsRepository: ContactsRepository,
    private val quickDialRepository: QuickDialRepository,
    private val personInfoRepository: PersonInfoRepository
) {

    /**
     * Tries to resolve the [PersonDetailsRequest] and return the [Person]
     */
    fun resolvePerson(request: PersonDetailsRequest): Flow<Person> {
        // Try to resolve the first step - resolve the PersonInfoRepository.PersonInfo
        val personInfoFlow = when (request) {
            is PersonDetailsRequest.Contact -> getContact(request.contactId).filterNotNull()
                .transformLatest { contact ->
                    emitAll(
                        contact.phoneNumber?.let { getPersonInfo(it.value) }
                            ?: flowOf(contact.toPersonInfo())
                    )
                }
            is PersonDetailsRequest.TransportUri -> getPersonInfo(request.uri)
            is PersonDetailsRequest.QuickDial -> getQuickDial(request.quickDialId).filterNotNull()
                .transformLatest { quickDial ->
                    emitAll(getPersonInfo(quickDial.phoneNumber.value))
                }
        }

        // mapLatest cancels a resolveFinalPerson call that is still suspended on its lookups when
        // a newer PersonInfo arrives, so a stale Person is never emitted after a fresher one.
        return personInfoFlow.mapLatest {
            resolveFinalPerson(it)
        }
    }

    /**
     * Returns the [PersonInfoRepository.PersonInfo] for given [uri]
     */
    private fun getPersonInfo(uri: String) = personInfoRepository.getPersonInfo(uri)

    /**
     * Filters contacts by the pair's source type (first) and narrows to its id (second). Emissions
     * may be null, which is why resolvePerson drops them with filterNotNull.
     */
    private fun getContact(contactId: Pair<ContactSource.Type, String>) =
        contactsRepository.getContacts(
            ContactsRepository.ContactsFilter(contactId.first).withIds(contactId.second)
        ).asFlow().fromSingletonOrNull()

    private fun getQuickDial(quickDialId: String) = quickDialRepository
        .findQuickDial(quickDialId)

    /**
     * Each lookup takes only the first value of its flow, so the Person is a snapshot. Later
     * contact or quick-dial changes reach it only through a new PersonInfo emission. For Contact
     * priority the same contact is looked up twice, once for the avatar and once for the contact
     * field.
     */
    private suspend fun resolveFinalPerson(personInfo: PersonInfoRepository.PersonInfo): Person {
        return personInfo.run {
            Person(
                displayName = displayName,
                uri = uri,
                avatar = getAvatar(),
                contact = contactId?.let { getContact(it).firstOrNull() },
                quickDial = quickDialId?.let { getQuickDial(it).firstOrNull() },
            )
        }
    }


    /**
     * Used by resolvePerson only when the contact has no phone number. Contact priority makes
     * getAvatar fetch this contact's avatar.
     */
    private fun ContactsRepository.ContactInfo.toPersonInfo() = PersonInfoRepository.PersonInfo(
        uri = this.phoneNumber,
        displayName = this.name,
        contactId = source to id,
        priority = PersonInfoRepository.Priority.Contact
    )

    /**
     * Any other priority, or a missing id for the chosen priority, yields no avatar.
     */
    private suspend fun PersonInfoRepository.PersonInfo.getAvatar(): AssetRequest? {
        return when (priority) {
            PersonInfoRepository.Priority.Contact -> contactId?.let { getContactAvatar(it) }
            PersonInfoRepository.Priority.QuickDial -> quickDialId?.let { getQuickDialAvatar(it) }
            else -> null
        }
    }

    private suspend fun getContactAvatar(contactId: Pair<ContactSource.Type, String>): AssetRequest? {
        // An empty flow means no contact, so null is returned instead of an avatar.
        val contactInfo = getContact(contactId).firstOrNull() ?: return null

        return contactInfo.avatar
    }

    private suspend fun getQuickDialAvatar(quickDialId: String): AssetRequest? {
        // An empty flow means no quick dial, so null is returned.
        val quickDial = getQuickDial(quickDialId).firstOrNull() ?: return null

        return quickDial.avatar
    }

}
