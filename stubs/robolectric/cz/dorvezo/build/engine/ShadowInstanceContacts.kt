package cz.dorvezo.build.engine

import android.Manifest
import android.content.pm.PackageManager
import android.provider.ContactsContract
import cz.dorvezo.ali.Json
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactIterator
import cz.dorvezo.libsoftphone.contacts.ContactQuery
import cz.dorvezo.libsoftphone.contacts.ContactSection
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.index.IndexDocument
import cz.dorvezo.libsoftphone.index.IndexMatch
import cz.dorvezo.libsoftphone.index.IndexQuery
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.text.Normalizer
import java.util.Locale

/**
 * Engine stand-in (a Robolectric shadow): the engine's contact sources and their search index. The address book
 * source reads the Android contacts provider (phone rows: contact id, display name, number) whenever it is asked, and
 * only while the app holds the contacts permission; it is a configured source whether or not the permission is held. Contacts are served as the engine's contact
 * dictionaries; search evaluates the index query (exact, prefix, wildcard fields; and/or) over documents with the
 * fields source, displayName, displayNameWithoutDiacritics, company, t9 (the keypad digits of each name word) and
 * contactEntries, and reports where the query string matched in the name and in each number. Sections are the
 * first letters of the names; iteration walks the listed contacts alphabetically ([ShadowContactIterator]).
 */
@Implements(Instance.Contacts::class)
class ShadowInstanceContacts {
    companion object {
        private class Entry(val entryId: String, val number: String, val label: String)
        private class Person(val id: String, val displayName: String, val entries: List<Entry>)

        @Implementation @JvmStatic
        fun getSources(): Array<ContactSourceType> = arrayOf(ContactSourceType.AddressBook)

        @Implementation @JvmStatic
        fun getCount(source: ContactSourceType?): Int = people(source).size

        @Implementation @JvmStatic
        fun get(contactId: ContactId?): Json.Dict? {
            contactId ?: return null
            return people(contactId.source).firstOrNull { it.id == contactId.id }?.let(::toDict)
        }

        @Implementation @JvmStatic
        fun getSections(source: ContactSourceType?, query: ContactQuery?): Array<ContactSection> =
            listed(source, query).groupBy { sectionOf(it) }.map { (title, people) -> ContactSection(title, people.size) }
                .toTypedArray()

        @Implementation @JvmStatic
        fun iterateAlphabetically(source: ContactSourceType?, query: ContactQuery?, firstIndex: Int, prefetch: Int): ContactIterator =
            ShadowContactIterator.open(listed(source, query).drop(maxOf(0, firstIndex)).map(::toDict))

        @Implementation @JvmStatic
        fun iterateAlphabetically(source: ContactSourceType?, query: ContactQuery?, first: ContactId?, prefetch: Int): ContactIterator {
            val people = listed(source, query)
            val at = people.indexOfFirst { it.id == first?.id }
            return ShadowContactIterator.open(people.drop(maxOf(0, at)).map(::toDict))
        }

        @Implementation @JvmStatic
        fun search(query: IndexQuery?, limit: Int, sorted: Boolean, queryString: String?): Array<IndexMatch> {
            var found = ContactSourceType.entries.flatMap { source -> people(source).map { source to it } }
                .filter { (source, person) -> query == null || matches(query, fields(source, person)) }
            if (sorted) found = found.sortedBy { it.second.displayName.lowercase(Locale.ROOT) }
            if (limit > 0) found = found.take(limit)
            return found.map { (source, person) ->
                val fields = fields(source, person).mapValues { IndexDocument.Field(it.value.joinToString(" ")) }
                IndexMatch(IndexDocument(person.id, fields), nameMatches(person, queryString), entryMatches(person, queryString))
            }.toTypedArray()
        }

        /** The contacts of a source the query lets through, in alphabetical order. */
        private fun listed(source: ContactSourceType?, query: ContactQuery?): List<Person> = people(source)
            .filter { query?.ids == null || it.id in query.ids!! }
            .filter { query == null || ContactContentFilter.WithUri !in query.contentFilters || it.entries.isNotEmpty() }
            // No contact of the address book has a cloud username.
            .filter { query == null || ContactContentFilter.WithCloudUsername !in query.contentFilters }
            .sortedBy { it.displayName.lowercase(Locale.ROOT) }

        private fun sectionOf(person: Person): String =
            person.displayName.take(1).uppercase(Locale.ROOT).takeIf { it.isNotEmpty() && it[0].isLetter() } ?: "#"

        private fun hasContactsPermission(): Boolean {
            val app = RuntimeEnvironment.getApplication() ?: return false
            return app.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        }

        /** The contacts of a source; only the address book has any here. */
        private fun people(source: ContactSourceType?): List<Person> {
            if (source != ContactSourceType.AddressBook || !hasContactsPermission()) return emptyList()
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            val projection = arrayOf(
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data._ID,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            )
            val rows = LinkedHashMap<String, Pair<String, MutableList<Entry>>>()
            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val contact = c.getString(0) ?: continue
                    val number = c.getString(3) ?: continue
                    val row = rows.getOrPut(contact) { (c.getString(2) ?: "") to mutableListOf() }
                    row.second += Entry(c.getString(1) ?: number, number, "")
                }
            }
            return rows.map { (id, row) -> Person(id, row.first, row.second) }
        }

        private fun toDict(person: Person): Json.Dict = Json.Dict().apply {
            put("id", person.id)
            put("source", ContactSourceType.AddressBook.value)
            put("displayName", person.displayName)
            put("sortKey", sectionOf(person))
            put("contactEntries", Json.Array().apply {
                person.entries.forEach { e ->
                    add(Json(Json.Dict().apply {
                        put("entryId", e.entryId); put("uri", e.number); put("type", "tel"); put("label", e.label)
                    }))
                }
            })
        }

        private fun words(text: String) = text.split(' ', '-', '.', ',').filter { it.isNotEmpty() }

        private fun withoutDiacritics(text: String) =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

        private const val T9 = "22233344455566677778889999"

        private fun t9(word: String): String = withoutDiacritics(word).lowercase(Locale.ROOT).map { ch ->
            when (ch) { in 'a'..'z' -> T9[ch - 'a']; in '0'..'9' -> ch; else -> ' ' }
        }.joinToString("").replace(" ", "")

        private fun fields(source: ContactSourceType, person: Person): Map<String, List<String>> = mapOf(
            "source" to listOf(source.value),
            "displayName" to words(person.displayName),
            "displayNameWithoutDiacritics" to words(withoutDiacritics(person.displayName)),
            "company" to emptyList(),
            "t9" to words(person.displayName).map(::t9),
            "contactEntries" to person.entries.map { it.number },
        )

        private fun matches(query: IndexQuery, fields: Map<String, List<String>>): Boolean = when (query) {
            is IndexQuery.And -> query.queries.all { matches(it, fields) }
            is IndexQuery.Or -> query.queries.any { matches(it, fields) }
            is IndexQuery.Exact -> fields[query.field].orEmpty().any { it.equals(query.value, ignoreCase = true) }
            is IndexQuery.Prefix -> fields[query.field].orEmpty().any { it.startsWith(query.value, ignoreCase = true) }
            is IndexQuery.Wildcard -> {
                val pattern = Regex(query.value.split('*').joinToString(".*") { Regex.escape(it) }, RegexOption.IGNORE_CASE)
                fields[query.field].orEmpty().any { pattern.matches(it) }
            }
            else -> false
        }

        /** Where a word of the name starts with the query (as letters or as keypad digits). */
        private fun nameMatches(person: Person, queryString: String?): Array<Int>? {
            if (queryString.isNullOrEmpty()) return null
            val starts = mutableListOf<Int>()
            var offset = 0
            for (word in person.displayName.split(' ')) {
                if (word.startsWith(queryString, ignoreCase = true) || t9(word).startsWith(queryString)) starts += offset
                offset += word.length + 1
            }
            return starts.toTypedArray()
        }

        /** For each number holding the query: the entry id and where in the number it occurs. */
        private fun entryMatches(person: Person, queryString: String?): Json.Dict? {
            if (queryString.isNullOrEmpty()) return null
            val dict = Json.Dict()
            for (entry in person.entries) {
                val starts = Json.Array()
                var at = entry.number.indexOf(queryString)
                while (at >= 0) {
                    starts.add(at.toLong()); at = entry.number.indexOf(queryString, at + 1)
                }
                if (starts.isNotEmpty()) dict[entry.entryId] = Json(starts)
            }
            return dict
        }
    }
}
