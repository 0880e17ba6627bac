/*
 * Carries a reported user's name, peer address and contact id to native code. Each of these may be
 * null.
 */
package cz.dorvezo.softphone.content

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.PeerAddress
import cz.dorvezo.libsoftphone.contacts.ContactId

data class ReportUserInfoNative(
    @field:JNI val name: String?,
    @field:JNI val uri: PeerAddress?,
    @field:JNI val contactId: ContactId?
)
