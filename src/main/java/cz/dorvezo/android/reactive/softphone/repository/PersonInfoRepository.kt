/*
 * Declares a repository contract that turns a URI string, optionally tied to an account, into a
 * Flow of PersonInfo values holding a display name, an optional SIP URI, contact and quick-dial
 * references, and a Priority.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.android.routes.ContactSource
import kotlinx.coroutines.flow.Flow

/**
 * A repository that provides information about a person.
 */
interface PersonInfoRepository {
    data class PersonInfo(
        val uri: SipUri?,
        val displayName: String,
        val contactId: Pair<ContactSource.Type, String>? = null,
        val quickDialId: String? = null,
        val priority: Priority,
    )

    fun getPersonInfo(uri: String, accountId: String? = null): Flow<PersonInfo>

    /**
     * Constants are declared in rising ordinal order, so a comparison by ordinal ranks QuickDial
     * above Contact above None.
     */
    enum class Priority {
        None,
        Contact,
        QuickDial;
    }
}
