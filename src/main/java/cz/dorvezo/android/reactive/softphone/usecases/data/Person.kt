/*
 * Bundles a required display name with an optional SIP address, avatar, contact record and
 * quick-dial entry for one party.
 */
package cz.dorvezo.android.reactive.softphone.usecases.data

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.libsoftphone.data.AssetRequest

/**
 * Every field except displayName defaults to null.
 */
data class Person(
    val displayName: String,
    val uri: SipUri? = null,
    val avatar: AssetRequest? = null,
    val contact: ContactsRepository.ContactInfo? = null,
    val quickDial: QuickDialRepository.QuickDialEntry? = null,
)
