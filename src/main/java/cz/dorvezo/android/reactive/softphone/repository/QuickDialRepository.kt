/*
 * Declares the contract for stored quick-dial entries. Reads come back as a QueryResult or a Flow
 * of a nullable entry. Creation and edits go through createOrUpdateQuickDial, whose lambda sets
 * fields on a QuickDialEditScope receiver.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.libsoftphone.data.AssetRequest
import kotlinx.coroutines.flow.Flow

interface QuickDialRepository {
    fun queryQuickDials(): QueryResult<QuickDialEntry>
    fun findQuickDial(id: String): Flow<QuickDialEntry?>
    /**
     * Takes any number of ids, so several entries can be removed in one call.
     */
    fun deleteQuickDial(vararg quickDialId: String)

    // Creates a new quick dial when no id is given, otherwise edits the existing one.
    fun createOrUpdateQuickDial(
        quickDialId: String? = null,
        editScope: QuickDialEditScope.() -> Unit,
    ): Result<String>

    fun deleteAllQuickDials()
    fun moveQuickDial(id: String, toPosition: Int)

    data class QuickDialEntry(
        val quickDialId: String,
        val name: String,
        val phoneNumber: SipUri,
        val isReadOnly: Boolean,
        val avatar: AssetRequest?,
        val associatedAccount: AssociatedAccount?,
    )

    /**
     * Mutable receiver for the edit lambda. uri and displayName are non-null, while avatarUri and
     * associatedAccount may be set to null.
     */
    interface QuickDialEditScope {
        var uri: String

        var displayName: String

        var avatarUri: String?

        var associatedAccount: AssociatedAccount?
    }

    /**
     * scope defaults to an empty set, so an account can be associated with no Scope values at all.
     */
    data class AssociatedAccount(
        val accountId: String,
        val scope: Set<Scope> = emptySet(),
    ) {
        enum class Scope { Calls, Blf }
    }
}
