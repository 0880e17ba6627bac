/*
 * Keeps quick-dial entries in memory in a MutableStateFlow, seeded from the mock address book with
 * randomised avatar, read-only flag and associated account. Paged reads go through a scoped
 * refreshable DAO that slices the current list after a short delay. Every write replaces the
 * flow's list. A collector started in init calls refreshHolder.onRefresh on each emitted list, so
 * open query results reload. Edits copy an entry into a QuickDialEditScope, let the caller change
 * it, then turn it back into an entry.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository.QuickDialEditScope
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository.QuickDialEntry
import cz.dorvezo.android.reactive.softphone.repository.dao.OnRefreshCallback
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedQueryResult
import cz.dorvezo.android.reactive.softphone.repository.dao.ScopedRefreshableDaoProvider
import cz.dorvezo.android.reactive.softphone.repository.dao.refreshHolderOf
import cz.dorvezo.android.reactive.softphone.repository.dao.scopedRefreshableDao
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockSipUri
import cz.dorvezo.libsoftphone.data.AssetRequest

import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class QuickDialRepositoryMock @Inject constructor() : QuickDialRepository {
    /**
     * Seeded with at most 500 names; each entry gets its own random avatar, account and read-only
     * flag from buildEntry.
     */
    internal val quickDials: MutableStateFlow<List<QuickDialEntry>> =
        MutableStateFlow(ContactsConstantsMock.ADDRESS_BOOK.take(500).mapIndexed { _, name ->
            buildEntry(name)
        })
    private val quickDialsDao: ScopedRefreshableDaoProvider<Unit, QuickDialEntry> =
        scopedRefreshableDao(Dispatchers.Default) {
            onQuery { offset, limit ->
                delay(50) // Simulate some delay for DB operation
                // NO_LIMIT becomes Int.MAX_VALUE, so the end index is clamped to the list size
                // below.
                val limitValue = if (limit == ScopedQueryResult.NO_LIMIT) Int.MAX_VALUE else limit
                val value = quickDials.value
                // Computed as Long so that an unlimited query with an offset does not overflow
                val end = offset.toLong() + limitValue
                // The end is clamped to the list size; for example, offset 10 and limit 20 on 25
                // entries gives end 30, which exceeds lastIndex 24, so subList(10, 25) returns 15
                // entries.
                value.subList(offset, if (value.lastIndex < end) value.size else end.toInt())
            }
            onCount {
                delay(10) // Simulate some delay for DB operation
                quickDials.value.size
            }
        }
    internal val refreshHolder: OnRefreshCallback = refreshHolderOf(quickDialsDao)

    init {
        // Each new list value in the flow reaches this collector and triggers a DAO refresh.
        MainScope().launch {
            quickDials.collect {
                refreshHolder.onRefresh()
            }
        }
        // Rebuilds every seeded entry from its name, so each one is randomised again.
        quickDials.update {
            it.toMutableList().map { oldEntry ->
                buildEntry(oldEntry.name)
            }
        }
    }

    override fun queryQuickDials(): QueryResult<QuickDialEntry> {
        return ScopedQueryResult(Unit, quickDialsDao)
    }

    override fun findQuickDial(id: String): Flow<QuickDialEntry?> {
        // Emits again on every list change and yields null while no entry has the id.
        return quickDials.map {
            it.firstOrNull { entry -> entry.quickDialId == id }
        }
    }

    override fun createOrUpdateQuickDial(
        quickDialId: String?, editScope: QuickDialEditScope.() -> Unit
    ): Result<String> {
        // Every branch below reassigns this. The update call can run its lambda again when another
        // write races it, so the value from the last run is what is returned.
        var resultEntry: Result<QuickDialEntry> =
            Result.failure(Throwable("Error while update entry $quickDialId"))
        quickDials.update { old ->
            val newList = old.toMutableList()
            // An id that matches nothing, including null when no entry has a null id, falls
            // through to the create branch.
            val index = newList.indexOfFirst { it.quickDialId == quickDialId }
            if (index >= 0) {
                val existingEntry = old[index]
                if (!existingEntry.isReadOnly) {
                    val scope = existingEntry.asEditScope().apply(editScope)
                    // Keeps the given id even if the display name changed; the rebuilt entry is
                    // always writable.
                    val updatedEntry = scope.asEntry(quickDialId)
                    newList[index] = updatedEntry
                    resultEntry = Result.success(updatedEntry)
                } else {
                    resultEntry = Result.failure(
                        Throwable(
                            "QuickDial with id $quickDialId is read-only and cannot be modified."
                        )
                    )
                }
            } else {
                // The new entry starts from buildEntry defaults (random avatar and account, fixed
                // number) before the edit applies. Its id comes from the edited display name, and
                // it is inserted at the top of the list.
                val newEntry = buildEntry("").asEditScope().apply(editScope).asEntry()
                newList.add(index = 0, element = newEntry)
                resultEntry = Result.success(newEntry)
            }
            newList
        }

        return resultEntry.map { it.quickDialId }
    }

    override fun moveQuickDial(id: String, toPosition: Int) {
        quickDials.update { old ->
            val newList = old.toMutableList()
            // Because update is inline, this return leaves moveQuickDial itself, so an unknown id
            // leaves the list and the flow untouched.
            val entry = newList.find { it.quickDialId == id } ?: return
            newList.remove(entry)
            // toPosition indexes the list after the entry has been removed.
            newList.add(toPosition, entry)
            newList
        }
    }

    override fun deleteQuickDial(vararg quickDialId: String) {
        quickDials.update { old ->
            val newList = old.toMutableList()
            // Read-only entries and ids that match nothing stay in the list.
            newList.removeIf { it.quickDialId in quickDialId && !it.isReadOnly }
            newList
        }
    }

    override fun deleteAllQuickDials() {
        // Unlike deleteQuickDial, this also drops read-only entries.
        quickDials.update { emptyList() }
    }

    private fun buildEntry(name: String): QuickDialEntry {
        val quickDialId = with(ContactsConstantsMock) { name.buildContactId() }
        val phoneNumger = MockSipUri("+1265378737")
        // Picks null or an avatar with equal chance; the account below is chosen the same way.
        val avatar = listOf(null, buildAvatar()).random()
        val isReadOnly = Random.nextBoolean()
        val account = listOf(null, buildAssociatedAccount()).random()
        return QuickDialEntry(
            quickDialId = quickDialId,
            name = name,
            phoneNumber = phoneNumger,
            isReadOnly = isReadOnly,
            avatar = avatar,
            associatedAccount = account
        )
    }

    private fun buildAvatar(): AssetRequest {
        return AssetRequest.url("https://i.pravatar.cc/100")
    }

    private fun buildAssociatedAccount(): QuickDialRepository.AssociatedAccount {
        // The account id is a random string from "1" to "12".
        val id = (1..12).map { it.toString() }.random()

        return QuickDialRepository.AssociatedAccount(
            accountId = id,
            scope = setOf(
                QuickDialRepository.AssociatedAccount.Scope.Blf,
                QuickDialRepository.AssociatedAccount.Scope.Calls
            )
        )
    }

    private fun QuickDialEntry.asEditScope(): QuickDialEditScope {
        val entry = this
        // Only a light URL asset carries over into avatarUri. Any other avatar kind becomes null,
        // so saving an edit drops it.
        val avatarRequest = this.avatar?.light as? AssetRequest.UrlAssetRequest
        return object : QuickDialEditScope {
            override var displayName: String = entry.name
            override var uri: String = entry.phoneNumber.toString()
            override var avatarUri: String? = avatarRequest?.url
            override var associatedAccount: QuickDialRepository.AssociatedAccount? =
                entry.associatedAccount
        }
    }

    /**
     * With no id given, the id is derived from the current display name.
     */
    private fun QuickDialEditScope.asEntry(quickDialId: String? = null): QuickDialEntry {
        val scope = this
        return QuickDialEntry(
            quickDialId = quickDialId ?: with(ContactsConstantsMock) { scope.displayName.buildContactId() },
            name = scope.displayName,
            phoneNumber = MockSipUri(scope.uri),
            isReadOnly = false,
            avatar = scope.avatarUri?.let { AssetRequest.url(it) },
            associatedAccount = scope.associatedAccount
        )
    }
}
