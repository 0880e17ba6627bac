package cz.dorvezo.deeplink.entity

import android.net.Uri

/**
 * Represents a cloud account with various attributes and methods for handling account data.
 */
interface CloudAccount {

    var scheme: String
    var cloudId: String
    /**
     * Keys and values are both plain strings, with no null entries allowed by the type.
     */
    var extras: Map<String, String>
    /**
     * Credentials, OAuth data and portal type are nullable. Scheme, cloudId and extras are always
     * non-null.
     */
    var username: String?
    var password: String?
    var oAuth: OAuth?
    var webPortalType: WebPortalType?

    /**
     * Represents OAuth token data with provider and token.
     */
    interface OAuth {
        var provider: String
        var token: String
    }

    /**
     * Converts the CloudAccount instance to a URI.
     *
     * @return A URI representing the CloudAccount instance.
     */
    fun toUrl(): Uri

    /**
     * Formats the CloudAccount instance to a string.
     *
     * @return A formatted string representing the CloudAccount instance.
     */
    fun format(): String

    /**
     * Formats the CloudAccount instance for the username field.
     *
     * @return A formatted string for the username field.
     */
    fun formatToUsernameField(): String

    /**
     * Formats the CloudAccount instance for the password field.
     *
     * @return A formatted string for the password field.
     */
    fun formatToPasswordField(): String
}
