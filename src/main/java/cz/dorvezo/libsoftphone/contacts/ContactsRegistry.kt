package cz.dorvezo.libsoftphone.contacts

import android.net.Uri
import kotlinx.coroutines.flow.StateFlow

interface ContactsRegistry {

    /**
     * Contact sources that are currently available.
     */
    val availableContactSources: StateFlow<List<ContactSourceInfo>>

    /**
     * Ask the given contact source to synchronize its contacts.
     *
     * @param type Type of the contact source backend to sync.
     */
    suspend fun syncContactSource(type: ContactSourceType): SyncResult

    /**
     * This is the outcome of syncContactSource for one ContactSourceType. Missing is a separate
     * result from Error.
     */
    enum class SyncResult {
        Success,
        Error,
        Missing
    }

    /**
     * Sets the custom ringtone for a contact.
     */
    suspend fun setContactRingtone(id: String, source: ContactSourceType, uri: Uri)
}
