package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * Routes that lead to detail screens for any data type that allows
 * showing details. Includes person detail and history group detail.
 */
@Serializable
sealed interface Details : Routes {

    @Serializable
    data class Person(val info: Info) : Details {

        /**
         * Holds information to show on a person's Contact card
         */
        @Serializable
        sealed interface Info {
            @Serializable
            data class QuickDial(val quickDialId: String) : Info
            @Serializable
            data class SipUri(val uri: String) : Info
            @Serializable
            data class Contact(val contactId: String, val contactSourceId: String) : Info
        }
    }

    @Serializable
    data class HistoryGroup(val events: List<Long>) : Details
}
