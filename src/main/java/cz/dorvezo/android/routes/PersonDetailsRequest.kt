/*
 * Models a person-details request as one of three serializable variants: a contact id paired with
 * its source type, a quick-dial id, or a URI string.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
sealed interface PersonDetailsRequest {

    @Serializable
    data class Contact(val contactId: Pair<ContactSource.Type, String>) : PersonDetailsRequest

    @Serializable
    data class QuickDial(val quickDialId: String) : PersonDetailsRequest

    @Serializable
    data class TransportUri(val uri: String) : PersonDetailsRequest
}
