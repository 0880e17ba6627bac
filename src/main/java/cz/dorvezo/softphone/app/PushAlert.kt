package cz.dorvezo.softphone.app

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import cz.dorvezo.ali.Log
import cz.dorvezo.ext.tryGetIdentifier
import cz.dorvezo.libsoftphone.event.StreamParty

/**
 * Extracts the potentially localized alert string related to the push message.
 */
class PushAlert private constructor(

    /**
     * Specifies the type of the alert.
     */
    val type: AlertType,

    /**
     * Specifies the message to be displayed to the end-user as localized alert.
     */
    val message: String,

    /**
     * Specifies the data map related to the alert.
     */
    val data: Map<String, String>,

    /**
     * Specifies priority of the alert.
     */
    val priority: Int,

    ) {

    /**
     * Gets the selector from the push data, falling back to the `s_elsewhere` entry
     * when no `s` entry is present.
     */
    val selector: String?
        get() {
            // A present but empty "s" still wins over "s_elsewhere", because only a missing key
            // triggers the fallback.
            val key = if (data["s"] != null) "s" else "s_elsewhere"
            return data[key]
        }

    /**
     * Gets the call identifier if present in the push message data.
     */
    val callId
        get(): String? {
            // Only the call-related types expose an identifier; any other type returns null even
            // when the data holds an "id" entry.
            return when (type) {
                AlertType.CALL_MISSED,
                AlertType.CALL_ANSWERED_ELSEWHERE -> data["id"]

                else -> null
            }
        }

    /**
     * Defines a set of available push alert types.
     */
    enum class AlertType(val type: String) {

        /**
         * These strings must equal the names of the string resources, because parse() looks up the
         * resource by the same alert name it passes to from().
         */
        CALL_MISSED("incoming_call_missed"),

        CALL_ANSWERED_ELSEWHERE("incoming_call_answered_elsewhere"),

        ACCOUNT_EXPIRED("push_account_expired"),

        DEFAULT("default");

        companion object {

            /**
             * Returns the push alert type matching the given alert name.
             *
             * @param alert the name of the alert originated from the incoming push message.
             * @return the push alert type resolved from in-message alert name or [DEFAULT]
             * if none matches.
             */
            fun from(alert: String) = entries.find { it.type == alert } ?: DEFAULT
        }
    }

    companion object {

        private val LOG = Log(PushAlert::class.java)

        @JvmStatic
        fun parse(
            context: Context,
            alert: String,
            message: RemoteMessage
        ): PushAlert {
            val resources = context.resources
            val packageName = context.packageName
            // The alert name is used directly as a string resource name; null means the app
            // defines no such string.
            val resource = resources.tryGetIdentifier(alert, "string", packageName)

            val data = message.data
            val priority = message.priority
            if (resource != null) {
                // A resource that exists but matches no known type resolves to DEFAULT and is
                // formatted with no arguments.
                return when (val type = AlertType.from(alert)) {
                    AlertType.CALL_MISSED -> {
                        PushAlert(
                            type = AlertType.CALL_MISSED,
                            message = context.getString(resource, parseContactName(data)),
                            data = data,
                            priority = priority
                        )
                    }

                    AlertType.CALL_ANSWERED_ELSEWHERE -> {
                        PushAlert(
                            type = AlertType.CALL_ANSWERED_ELSEWHERE,
                            message = context.getString(resource, parseContactName(data)),
                            data = data,
                            priority = priority
                        )
                    }

                    AlertType.ACCOUNT_EXPIRED -> {
                        PushAlert(
                            type = AlertType.ACCOUNT_EXPIRED,
                            message = context.getString(resource, parseAccountName(data)),
                            data = data,
                            priority = priority
                        )
                    }

                    else -> PushAlert(
                        type = type,
                        message = context.getString(resource),
                        data = data,
                        priority = priority
                    )
                }
            }

            // Without a resource the raw alert text becomes the message and the type is always
            // DEFAULT, even for a known type name.
            LOG.debug("External alert resource : $alert")
            return PushAlert(
                type = AlertType.DEFAULT,
                message = alert,
                data = data,
                priority = priority
            )
        }

        private fun parseContactName(data: Map<String, String>): String {
            val contactName = data["c"]
            if (contactName.isNullOrEmpty()) {
                throw IllegalArgumentException("Missing remote contact name in push data map.")
            }

            // Strip the domain part - if present - from the contact name
            val transportName = contactName.substringBefore('@')

            // The transport URI is matched against contacts to find a display name; an empty
            // result falls back to the bare transport name.
            val contactInfo = StreamParty()
            contactInfo.currentTransportUri = transportName
            contactInfo.match(null)
            val displayName = contactInfo.displayName
            if (!displayName.isNullOrEmpty()) {
                return displayName
            }

            return transportName
        }

        private fun parseAccountName(data: Map<String, String>): String {
            val accountName = data["account"]
            // A missing or empty "account" entry throws rather than producing a message with a
            // blank name.
            if (accountName.isNullOrEmpty()) {
                throw IllegalArgumentException("Missing account name in push data map.")
            }

            return accountName
        }
    }
}
