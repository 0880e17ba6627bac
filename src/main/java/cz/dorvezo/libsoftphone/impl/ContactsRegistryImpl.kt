/*
 * Mirrors the contact sources that native pushes into a state flow, and turns sync and ringtone
 * calls into sends on the native streams. The list is filled asynchronously in the given scope, so
 * a sync issued before the first push sees an empty list and returns Missing.
 */
package cz.dorvezo.libsoftphone.impl

import android.net.Uri
import cz.dorvezo.libsoftphone.contacts.ContactSourceInfo
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.contacts.ContactsJni
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry
import cz.dorvezo.libsoftphone.contacts.SetContactRingtoneRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [ContactsRegistry] over the contacts streams: native pushes the available sources, and sync and
 * ringtone requests go to native.
 */
internal class ContactsRegistryImpl(
    coroutineScope: CoroutineScope,
    private val _jni: ContactsJni,
) : ContactsRegistry {

    private val sources = MutableStateFlow<List<ContactSourceInfo>>(emptyList())
    override val availableContactSources: StateFlow<List<ContactSourceInfo>> = sources.asStateFlow()

    init {
        // toList publishes a copy of each pushed list rather than the pushed instance itself.
        _jni.availableContactSources.receiveIn(coroutineScope) { list ->
            sources.value = list.toList()
        }
    }

    /**
     * A type that no available source has is Missing; a failed send is Error.
     */
    override suspend fun syncContactSource(type: ContactSourceType): ContactsRegistry.SyncResult {
        if (sources.value.none { it.type == type }) {
            return ContactsRegistry.SyncResult.Missing
        }
        return try {
            // A send that throws becomes Error instead of reaching the caller.
            _jni.syncSignal.send(type)
            ContactsRegistry.SyncResult.Success
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so a cancelled caller ends normally and is not reported as
            // a sync Error.
            throw e
        } catch (e: Exception) {
            ContactsRegistry.SyncResult.Error
        }
    }

    override suspend fun setContactRingtone(id: String, source: ContactSourceType, uri: Uri) {
        // The URI is sent as its string form, and unlike a sync, a failed send here propagates to
        // the caller.
        _jni.setContactRingtone.send(SetContactRingtoneRequest(id, source, uri.toString()))
    }
}
