/*
 * Holds a validated cloud id with an optional username, password and portal type, and builds
 * address strings from them.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

data class CloudCredentials(
    val cloudId: String,
    val username: String? = null,
    val password: String? = null,
    val portalType: PortalType = PortalType.Unspecified
) {
    init {
        // Accepts letters, digits, dots, hyphens and underscores, with at most one trailing
        // asterisk; otherwise construction throws IllegalArgumentException.
        require(cloudId.matches(Regex("^[a-zA-Z0-9.\\-_]+\\*?\$"))) { "Wrong cloud id." }
    }

    val hasUsername = username != null
    val hasPassword = password != null
    val hasPortalType = portalType != PortalType.Unspecified

    /**
     * Example: cloudId "acme", username "u", portal stringValue "p" gives "u@acme;p".
     */
    val authority: String get() = if (hasUsername) "$username@${fullCloudId}" else fullCloudId
    val fullCloudId: String get() = if (hasPortalType) "$cloudId;${portalType.stringValue}" else cloudId

    /**
     * The password only appears when a username is also set.
     */
    override fun toString(): String = if (!hasUsername) fullCloudId else if (!hasPassword) "$username@$fullCloudId" else "$username:$password@$fullCloudId"
}
