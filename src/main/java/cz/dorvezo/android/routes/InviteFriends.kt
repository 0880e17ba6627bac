/*
 * Serializable route whose only argument is an optional phone number, null by default.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class InviteFriends(
    val phoneNumber: String? = null
)  : Routes
