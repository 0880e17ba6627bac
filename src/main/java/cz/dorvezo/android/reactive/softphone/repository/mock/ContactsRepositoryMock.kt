/*
 * Serves an in-memory set of contacts for three sources, built once at construction from the
 * constant name lists, through paged query and search results, section indexes and source sync
 * states. Both DAOs read the shared contacts StateFlow on Dispatchers.Default with small
 * artificial delays. A refresh holder joins the two DAOs so that one refresh call reaches both,
 * and a collector started in init calls it whenever the contacts map is emitted. A second
 * coroutine in init keeps cycling every source between QueryPending and Idle, which
 * getContactSources turns into ContactSourceInfo lists.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri
import android.util.Log
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactInfo
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSearchQuery
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSearchResult
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSection
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactSourceInfo
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactsFilter
import cz.dorvezo.android.reactive.softphone.repository.dao.OnRefreshCallback
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedQueryResult
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedRefreshableDaoProvider
import cz.dorvezo.android.reactive.softphone.repository.dao.refreshHolderOf
import cz.dorvezo.android.reactive.softphone.repository.dao.scopedRefreshableDao
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperties
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.AddressEntries
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.AddressEntries.City
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.AddressEntries.Country
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.AddressEntries.State
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.AddressEntries.Street
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Birthday
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Company
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Email
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Tel
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Url
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactId
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Department
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.DisplayName
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.JobTitle
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Nick
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Notes
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Source
import cz.dorvezo.android.reactive.softphone.repository.data.MutableContactProperties
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock.ADDRESS_BOOK
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock.GOOGLE
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock.OFFICE_365
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockSipUri
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.ContactSource.LoginState.LoggedIn
import cz.dorvezo.android.routes.ContactSource.SyncState
import cz.dorvezo.android.routes.ContactSource.SyncState.Idle
import cz.dorvezo.android.routes.ContactSource.SyncState.QueryPending
import cz.dorvezo.android.routes.ContactSource.Type.AddressBook
import cz.dorvezo.android.routes.ContactSource.Type.Google
import cz.dorvezo.android.routes.ContactSource.Type.Office365
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.Date
import java.util.SortedSet
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ContactsRepositoryMock @Inject constructor() : ContactsRepository {

    /**
     * Each list is sorted by name before building, and the map holds a key for all three source
     * types, which queryContacts depends on.
     */
    private val contacts: MutableStateFlow<Map<ContactSource.Type, MutableList<ContactInfo>>> = run {
        val contacts = ADDRESS_BOOK.sorted().map { buildContact(it, AddressBook) }
        val googleContacts = GOOGLE.sorted().map { buildContact(it, Google) }
        val office356Contacts = OFFICE_365.sorted().map { buildContact(it, Office365) }
        val contactsMap = mapOf(
            AddressBook to contacts.toMutableList(),
            Google to googleContacts.toMutableList(),
            Office365 to office356Contacts.toMutableList()

        )
        MutableStateFlow(contactsMap)
    }


    /**
     * Every source starts Idle, and doSyncContacts rewrites entries by key, so this map always has
     * the same three keys.
     */
    private val contactSourcesState = MutableStateFlow(
        listOf(
            AddressBook,
            Google,
            Office365
        ).associateWith<ContactSource.Type, SyncState> { Idle }
    )

    /**
     * getContactSources looks titles up here and falls back to the type's name for a type missing
     * from this map.
     */
    internal val titles: Map<ContactSource.Type, TranslationRequest> = mapOf(
        AddressBook to TranslationRequest.Builder.raw("Address Book").build(),
        Google to TranslationRequest.Builder.raw("Google").build(),
        Office365 to TranslationRequest.Builder.raw("Office 365").build()
    )


    /**
     * Each DAO scope is bound to one ContactsFilter, and every page or count request runs
     * queryContacts again on the current contacts map.
     */
    private val contactsDao: ScopedRefreshableDaoProvider<ContactsFilter, ContactInfo> =
        scopedRefreshableDao(Dispatchers.Default) { filter: ContactsFilter ->
            onQuery { offset: Int, limit: Int ->
                delay(50.milliseconds)
                // NO_LIMIT is widened to Int.MAX_VALUE so that the same end calculation serves
                // both paged and unpaged reads.
                val limitOrMax = if (limit == ScopedQueryResult.NO_LIMIT) Int.MAX_VALUE else limit
                var contacts = queryContacts(filter)
                if (contacts.size == 1) {
                    // When exactly one contact matches, as with a filter on a single id, its
                    // properties are built again by buildProperties before it is returned.
                    contacts = contacts.map { it.copy(properties = buildProperties(it.name, it.id)) }
                }
                val start = offset
                // The sum is done in Long and capped at Int.MAX_VALUE, so offset 10 with limit
                // Int.MAX_VALUE yields Int.MAX_VALUE and does not wrap to a negative value.
                val end = (start.toLong() + limitOrMax).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                // An end past the list is clamped to its size. For 5 contacts, offset 2 and limit
                // 10 give end 12; lastIndex 4 is below 12, so the page is subList(2, 5).
                contacts.subList(start, if (contacts.lastIndex < end) contacts.size else end)
            }
            onCount {
                delay(25.milliseconds)
                // The count applies the same filter as onQuery, so it matches the total number of
                // rows across all pages.
                queryContacts(filter).size
            }
        }

    /**
     * Search is paged in the same way as contactsDao, but the results span all sources and are
     * wrapped as search results only after slicing, so only the returned page is converted.
     */
    private val searchDao: ScopedRefreshableDaoProvider<ContactSearchQuery, ContactSearchResult> =
        scopedRefreshableDao(Dispatchers.Default) { filter: ContactSearchQuery ->
            onQuery { offset: Int, limit: Int ->
                delay(100.milliseconds)
                val limitOrMax = if (limit == ScopedQueryResult.NO_LIMIT) Int.MAX_VALUE else limit
                val contacts = searchContactsInternal(filter)
                val start = offset
                // This is the same Long-based cap as in contactsDao; for example, offset 0 with
                // NO_LIMIT gives end Int.MAX_VALUE, which the next step clamps to the list size.
                val end = (start.toLong() + limitOrMax).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                contacts
                    .subList(start, if (contacts.lastIndex < end) contacts.size else end)
                    .map { buildSearchResult(filter.searchQuery, it) }
            }
            onCount {
                delay(25.milliseconds)
                searchContactsInternal(filter).size
            }
        }

    /**
     * A single onRefresh on this holder invalidates both the contacts queries and the search
     * queries.
     */
    private val refreshHolder: OnRefreshCallback = refreshHolderOf(contactsDao, searchDao)

    init {
        // Both coroutines run on the main dispatcher in a scope that nothing in this class
        // cancels, so they run for as long as that scope lives.
        val scope = MainScope()
        scope.launch {
            // A StateFlow collector gets the current value at once, so one refresh fires at
            // start-up and another each time a new contacts map is set.
            contacts.collect {
                refreshHolder.onRefresh()
            }
        }
        scope.launch {
            while (isActive) {
                // Because doSyncContacts itself waits 10 seconds, each cycle shows every source as
                // QueryPending for about 10 seconds and then Idle for about 10 seconds.
                doSyncContacts(*contactSourcesState.value.keys.toTypedArray())
                delay(10.seconds)
            }
        }
    }

    /**
     * Each filter field that is set adds one check, and a contact passes only when at least one
     * check ran and all of them held. If the query is empty, sources is empty and hasPhoneNumber
     * is null, no check runs and the result is empty.
     */
    private fun searchContactsInternal(filter: ContactSearchQuery): List<ContactInfo> {
        return contacts.value.values.flatten().filter { contactInfo ->
            val listOfFiltered = mutableListOf<Boolean>()
            // The name match is a case-insensitive substring match, so "an" matches both "Anna"
            // and "Dan".
            if (filter.searchQuery.isNotEmpty()) listOfFiltered.add(
                contactInfo.name.contains(
                    filter.searchQuery,
                    ignoreCase = true
                )
            )
            if (filter.sources.isNotEmpty()) listOfFiltered.add(filter.sources.contains(contactInfo.source))
            filter.hasPhoneNumber?.let {
                // true keeps only contacts that have a phone number, and false keeps only those
                // with a null phone number.
                listOfFiltered.add((contactInfo.phoneNumber != null) == it)
            }
            listOfFiltered.isNotEmpty() && listOfFiltered.all { it }
        }.sortedBy { it.name }
    }

    /**
     * The call suspends until the source is back to Idle, which takes about 10 seconds.
     */
    override suspend fun syncContacts(contactSource: ContactSource.Type) {
        doSyncContacts(contactSource)
    }

    override fun getContacts(filter: ContactsFilter): QueryResult<ContactInfo> {
        // Each call makes a new result object over the shared DAO, scoped to this filter.
        return ScopedQueryResult(filter, contactsDao)
    }

    override fun searchContacts(query: ContactSearchQuery): QueryResult<ContactSearchResult> {
        return ScopedQueryResult(query, searchDao)
    }

    /**
     * The output stream emits a new list on each state change. Every source is reported as
     * LoggedIn, and only the sync state varies between emissions.
     */
    override fun getContactSources() =
        contactSourcesState.map { sourcesState ->
            sourcesState.map {
                ContactSourceInfo(
                    type = it.key,
                    it.value,
                    LoggedIn,
                    title = titles[it.key] ?: TranslationRequest.Builder.raw(it.key.name).build()
                )
            }
        }


    override fun getContactSections(contactSource: ContactSource.Type): Flow<SortedSet<ContactSection>> {
        // The flow is cold, so each collector queries again, and each collection emits exactly one
        // section set after the delay.
        return flow {
            delay(25.milliseconds)
            emit(buildSections(queryContacts(ContactsFilter(contactSource)).map { it.name }))
        }.flowOn(Dispatchers.Default)
    }

    override suspend fun setContactRingtone(contact: ContactInfo, uri: Uri) {
        // Apart from this log line, nothing is stored, so the ringtone does not affect later
        // contact reads.
        Log.d(TAG, "Setting ringtone for contact ${contact.name} to $uri")
    }

    // Marks the given sources as pending, simulates a sync delay and marks them idle again.
    private suspend fun doSyncContacts(vararg contactSource: ContactSource.Type) {
        // This compare-and-set loop reads the map, merges the new states and retries if another
        // caller changed the map in between, so concurrent syncs of other sources are not
        // overwritten.
        while (true) {
            val oldValue = contactSourcesState.value
            // The map plus operator replaces the entries for the given keys and keeps the states
            // of all other sources.
            val newValue = oldValue + contactSource.associateWith { QueryPending }
            if (contactSourcesState.compareAndSet(oldValue, newValue)) break
        }
        delay(10.seconds)
        while (true) {
            val oldValue = contactSourcesState.value
            // Only the sources passed to this call are returned to Idle; a source that another
            // sync is still running for is left as it is.
            val newValue = oldValue + contactSource.associateWith { Idle }
            if (contactSourcesState.compareAndSet(oldValue, newValue)) break
        }
    }

    internal fun queryContacts(filter: ContactsFilter): List<ContactInfo> {
        // filter.source must be a key of the contacts map; any other value makes the !! throw a
        // NullPointerException.
        return contacts.value[filter.source]!!
            .filter {
                // A null or empty ids collection lets every contact of the source through, and
                // otherwise only the listed ids pass.
                matchEntries(
                    filter.ids to it.id
                )
            }
            .sortedBy { it.name }
    }

    private fun buildContact(name: String, source: ContactSource.Type): ContactInfo {
        // The id is derived from the name alone, so two identical names in the constant lists
        // would get the same id.
        val id = with(ContactsConstantsMock) { name.buildContactId() }
        return ContactInfo(
            id = id,
            source = source,
            name = name,
            phoneNumber = MockSipUri("+1642635365363"),
            avatar = listOf(null, buildAvatar()).random(),
            properties = buildProperties(name, id)
        )
    }

    /**
     * Only the id and display name depend on the arguments. Every contact gets the same source
     * type (AddressBook) and the same job, entries and address, and its birthday is the time at
     * which this method runs.
     */
    internal fun buildProperties(name: String, id: String): ContactProperties {
        return MutableContactProperties.of(
            ContactId(id = id),
            Source(type = AddressBook),
            DisplayName(name = name),
            JobTitle("Portfolio manager"),
            Department("Financial"),
            Company("Financial Services Inc."),
            Nick("Johnny"),
            Birthday(Date()),
            Notes("orem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum"),
            ContactEntries(
                listOf(
                    MutableContactProperties.of(
                        ContactEntries.Id("phone1"),
                        ContactEntries.Type(type = Tel),
                        ContactEntries.Uri("+15550100100"),
                        ContactEntries.Label("work")
                    ),
                    MutableContactProperties.of(
                        ContactEntries.Id("phone2"),
                        ContactEntries.Type(type = Tel),
                        ContactEntries.Uri("+15550100101"),
                        ContactEntries.Label("home")
                    ),
                    MutableContactProperties.of(
                        ContactEntries.Id("email1"),
                        ContactEntries.Type(type = Email),
                        ContactEntries.Uri("sample_user_private@mail.example"),
                        ContactEntries.Label("private")
                    ),
                    MutableContactProperties.of(
                        ContactEntries.Id("email2"),
                        ContactEntries.Type(type = Email),
                        ContactEntries.Uri("sample_user_work@mail.example"),
                        ContactEntries.Label("work")
                    ),
                    MutableContactProperties.of(
                        ContactEntries.Id("website"),
                        ContactEntries.Type(type = Url),
                        ContactEntries.Uri("https://google.com"),
                        ContactEntries.Label("my web site")
                    )
                )
            ),
            AddressEntries(
                listOf(
                    MutableContactProperties.of(
                        AddressEntries.Id("address"),
                        Country("USA"),
                        State("00000"),
                        City("Exampleville"),
                        Street("100 Example Street")
                    )
                )

            )

        )
    }

    private fun buildAvatar(): AssetRequest {
        // Every contact that has an avatar uses this same URL request.
        return AssetRequest.url("https://i.pravatar.cc/100")
    }

    internal fun buildSearchResult(
        query: String,
        contactInfo: ContactInfo
    ): ContactSearchResult {

        // An empty query gives an empty match set. Otherwise the result always holds the name
        // section plus the same two phone sections, whatever the contact's actual numbers are.
        val matches = if (query.isEmpty()) emptySet() else buildSet {
            add(
                ContactSearchResult.MatchSection.Name(
                    contactInfo.name,
                    setOf(0..query.length)
                )
            )
            add(
                ContactSearchResult.MatchSection.PhoneNumber(
                    "+1642635365363",
                    setOf(0..3, 5..9)
                )
            )
            add(
                ContactSearchResult.MatchSection.PhoneNumber(
                    "+1642635365364",
                    setOf(0..2, 3..8)
                )
            )
        }
        return ContactSearchResult(contactInfo, matches)
    }

    private fun buildSections(contacts: List<String>): SortedSet<ContactSection> {
        // One section is built per name, and duplicates collapse in the sorted set, because its
        // comparator treats sections with the same start index as equal.
        return contacts.map { contact ->
            val literal = contact.first().toString()
            // The prefix match is case-sensitive, and the input must be sorted so that the
            // matching names form one block. Each name must also be non-empty, since first()
            // throws on an empty string.
            val contactsByLiteral = contacts.filter { it.startsWith(literal) }
            val start = contacts.indexOf(contactsByLiteral.first())
            // For ["Adam", "Anna", "Bob"], the A names start at 0 and number 2, which gives A
            // 0..1, while Bob gives B 2..2. The two A entries merge into one section.
            val end = contactsByLiteral.size + start - 1
            ContactSection(
                title = literal,
                indexes = start..end,
            )
        }.toSortedSet(compareBy { it.indexes.first })
    }

    private fun matchEntries(vararg entries: Pair<Collection<Any>?, Any>): Boolean {
        entries.forEach { (allowed, value) ->
            if (!allowed.isNullOrEmpty()) {
                // The outcome of this type check is not used.
                allowed.all { it::class == value::class }
            }
            // A pair fails only when its allowed collection is non-null, non-empty and does not
            // contain the value, so a null or empty collection accepts any value.
            if (!allowed.isNullOrEmpty() && !allowed.contains(value)) {
                return false
            }
        }
        return true
    }

    companion object {

        /**
         * This is the class's simple name, and it serves as the tag of the ringtone log message.
         */
        private val TAG = ContactsRepositoryMock::class.simpleName
    }

}
