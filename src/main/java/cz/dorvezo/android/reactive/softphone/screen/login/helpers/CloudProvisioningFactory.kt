package cz.dorvezo.android.reactive.softphone.screen.login.helpers

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.CloudCredentials
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.commons.convertToRFC2396
import cz.dorvezo.commons.splitByLast

object CloudProvisioningFactory {
    /**
     * @param input User entered cloud login address
     * @param specialCIs CIs of clouds that are not appended to the username and are themed by the first supported CI
     * @param defaultPortalType PortalType that is used when the input specifies no portal type
     * @param password Password to use for the new cloud
     * @param hardcodedCI Themed client CI
     * @param hardcodedUsername Username to use
     * @param hardcodedPassword Password to use (overrides [password] if not blank)
     */
    fun buildCloudProvisioning(
        input: String,
        specialCIs: Array<String>,
        defaultPortalType: PortalType,
        password: String,
        supportedCIs: List<String>?,
        hardcodedUsername: String?,
        hardcodedCI: String?,
        hardcodedPassword: String?,
    ): Result<CloudProvisioning> {
        val tokens = buildBase(input).getOrElse { return Result.failure(it) }
        var sanitizedUsername = tokens.username
        // "*" marks a testing cloud. buildBase strips it from the id, and it is put back below on
        // whichever id carries the cloud.
        val postfix = if (tokens.testing) "*" else ""
        var cloudIdPostfix = ""
        when {
            hardcodedCI.isNullOrEmpty() -> {
                if (tokens.cloudId.isNullOrEmpty()) return Result.failure(RuntimeException("Cloud id was missing"))
                cloudIdPostfix = postfix
            }
            // When the entered cloud differs from the hardcoded one, the hardcoded cloud is kept
            // and the entered cloud moves into the username. For example, "bob@other*" gives user
            // "bob@other*". Special CIs are never appended this way.
            tokens.cloudId != null && !tokens.cloudId.equals(hardcodedCI, true) -> {
                if (specialCIs.none { tokens.cloudId.equals(it, true) }) {
                    sanitizedUsername += "@${tokens.cloudId}$postfix"
                } else cloudIdPostfix = postfix
            }
            else -> cloudIdPostfix = postfix
        }
        val cloudId = hardcodedCI?.ifEmpty { null } ?: tokens.cloudId ?: return Result.failure(RuntimeException("Cloud id was missing!"))
        // Without a hardcoded CI, a special entered CI is themed by the first supported CI, which
        // gets no "*". Otherwise the entered CI plus its "*" is used.
        val fullCloudId = if (hardcodedCI.isNullOrEmpty()) {
            val firstSupportedCI = if(specialCIs.any { tokens.cloudId.equals(it, true) }) {
                supportedCIs?.firstOrNull()
            } else {
                null
            }
            firstSupportedCI ?: "${tokens.cloudId}$cloudIdPostfix"
        } else "$hardcodedCI$cloudIdPostfix"
        // A null list accepts any cloud id. The match ignores case, and the "*" marker is not part
        // of cloudId.
        if (supportedCIs != null && supportedCIs.none { it.equals(cloudId, true) }) {
            return Result.failure(RuntimeException("Entered cloudId does not match any of the supported cloud ids!"))
        }
        // For example, "bob@acme*" with no hardcoded CI gives account cloud id "acme*" and user
        // "bob".
        val cloudAccountCloudId = "$cloudId$cloudIdPostfix"
        val resolvedUsername = hardcodedUsername ?: sanitizedUsername
        // A blank hardcoded password falls back to the entered one. A non-null hardcoded username
        // always wins, even if empty.
        val resolvedPassword = hardcodedPassword?.takeIf { it.isNotBlank() } ?: password
        val portalType = tokens.portalType ?: defaultPortalType
        val cloudCredentials = buildCloudCredentials(
            cloudAccountCloudId,
            resolvedUsername,
            resolvedPassword,
            portalType
        ).getOrElse { return Result.failure(it) }
        return Result.success(CloudProvisioning(
            cloudAccount = cloudCredentials,
            themeCloudId = fullCloudId,
        ))
    }

    fun parseLink(string: String): CloudCredentials? {
        // The "csc:" prefix makes the text an opaque URI, so all of it becomes the scheme-specific
        // part.
        return parseLink(Uri.parse("csc:$string"))
    }

    // Note: the input is converted to RFC2396 format before parsing.
    // This is basically a cloud login address parser, BUT with special handling, so it can
    // parse invalid characters in the cloud login address
    //TODO: move to login repository
    fun parseLink(uri: Uri): CloudCredentials? {
        return runCatching {
            // Any exception from here on, conversion included, makes the result null.
            val url = convertToRFC2396(uri).get()
            // Append a reverse of encoded scheme-specific part and append a fragment if it exists
            val buffer = StringBuilder()
            buffer.append(url.encodedSchemeSpecificPart)

            // Drop a leading "//"
            if (buffer.indexOf("//") == 0) {
                buffer.delete(0, 2)
            }

            // Uri takes a '#' in a password as the start of the fragment, so re-appending it
            // restores the raw text.
            if (url.fragment != null) {
                buffer.append('#')
                buffer.append(url.encodedFragment)
            }
            // Reversing makes the scan meet the last '@' first, so the user part may itself
            // contain '@'. With no '@', all text stays as the cloud part and there is no user.
            buffer.reverse()


            /*
            * Note that now everything is reversed. So:
            * - portalType is at the beginning, separated by semicolon
            * - cloudId follows, and is separated by '@'
            * - password is next, separated by ':'
            * - username is last, no separator.
            * */
            val portalType = StringBuilder()
            val cloudId = StringBuilder()
            val username = StringBuilder()

            var state = 0
            for (i in 0 until buffer.length) {
                val c = buffer[i]
                when (state) {
                    0 -> {
                        if (c == '@') {
                            state++
                        } else {
                            portalType.append(c)
                        }
                    }
                    1 -> {
                        // Each ':' moves the text read so far into `username` and restarts
                        // `cloudId` with the ':'. The split therefore falls at the first ':' of
                        // the original, so "u:p:q" gives user "u" and password "p:q".
                        if (c == ':') {
                            username.append(cloudId)
                            cloudId.setLength(0)
                        }
                        cloudId.append(c)
                    }
                }
            }

            // remove the separator and restore the order
            if (username.isNotEmpty()) cloudId.delete(0, 1)
            cloudId.reverse()
            username.reverse()
            portalType.reverse()

            // Splits at the first ';', so "acme;x" gives cloud id "acme" and portal text "x". With
            // no ';' the portal type is Unspecified.
            val parts = portalType.split(Regex(";"), 2)

            // Here `cloudId` holds the user name and `username` the password. Only these two are
            // URI-decoded, and an empty one becomes null.
            CloudCredentials(
                cloudId = parts[0],
                username = cloudId.toString().ifEmpty { null }?.let { Uri.decode(it) },
                password = username.toString().ifEmpty { null }?.let { Uri.decode(it) },
                portalType = if (parts.size == 1) PortalType.Unspecified else PortalType.from(parts[1])
            )
        }.getOrNull()
    }

    /**
     * Encode cloud credentials to a string.
     */
    //TODO: move to login repository
    val CloudCredentials.encodedString: String
        get() = when {
            // User and password are URI-encoded to match the decoding in parseLink. The full cloud
            // id is left as is.
            !hasUsername -> fullCloudId
            !hasPassword -> "${Uri.encode(username)}@$fullCloudId"
            else -> "${Uri.encode(username)}:${Uri.encode(password)}@$fullCloudId"
        }

    /**
     * The password is always shown as a fixed "*****", so its length is hidden.
     */
    val CloudCredentials.safeString: String
        get() = when {
            !hasUsername -> fullCloudId
            !hasPassword -> "$username@$fullCloudId"
            else -> "$username:*****@$fullCloudId"
        }

    /**
     * Convert login credentials into [Uri] that you can open to login.
     */
    //TODO: move to login repository
    fun CloudCredentials.toUri(): Uri {
        return Uri.parse("://$encodedString")
    }

    fun CloudCredentials.toUri(scheme: String): Uri {
        return Uri.parse("$scheme://$encodedString")
    }

    /**
     * Returns the full cloud id string of these cloud credentials with the cloud id replaced by [override].
     */
    //TODO: move to login repository
    fun CloudCredentials.overrideFullCloudId(override: String?): String {
        return when {
            // The portal type follows a ';', the form that parseLink splits back.
            hasPortalType -> "${overrideCloudId(override)};${portalType.stringValue}"
            else -> overrideCloudId(override)
        }
    }

    //TODO: move to login repository
    fun CloudCredentials.overrideCloudId(override: String?): String {
        return when {
            override.isNullOrEmpty() -> this.cloudId
            // A testing id stays testing, so "acme*" overridden with "beta" gives "beta*". A null
            // or empty override keeps the id.
            this.cloudId.endsWith("*") -> "$override*"
            else -> override
        }
    }

    //TODO: move to login repository
    private fun buildCloudCredentials(cloudId: String, username: String, password: String, portalType: PortalType): Result<CloudCredentials> {
        // Only IllegalArgumentException becomes a failure. Other exceptions propagate.
        return try {
            Result.success(CloudCredentials(cloudId, username, password, portalType))
        } catch (e : IllegalArgumentException) {
            Result.failure(e)
        }
    }

    //TODO: move to login repository
    private fun buildBase(input: String): Result<LoginTokensInner> {
        // Input without '@' yields only a username, which buildCloudProvisioning rejects unless a
        // CI is hardcoded.
        val tokens = input.trim().splitByLast('@')
        val u = tokens.getOrNull(0)?.let { Uri.decode(it) } ?: throw RuntimeException("Expected at least one part after split!")
        return when (tokens.size) {
            1 -> return Result.success(LoginTokensInner(u, null, null, false))
            2 -> {
                val localTokens = tokens[1].trim().splitByLast(";")
                // The "*" is checked before decoding, so an encoded star stays in the id.
                val testing = localTokens[0].endsWith("*")
                val cloudId = Uri.decode(localTokens[0].removeSuffix("*"))
                when (localTokens.size) {
                    1 -> {
                        return Result.success(LoginTokensInner(u, cloudId, null, testing))
                    }
                    2 -> {
                        return Result.success(
                            LoginTokensInner(u, cloudId, PortalType.from(localTokens[1]), testing)
                        )
                    }
                    else -> return Result.failure(
                        RuntimeException("Unexpected number of tokens in cloudId: ${localTokens.size}")
                    )
                }
            }
            else -> return Result.failure(
                RuntimeException("Unexpected number of tokens in username: ${tokens.size}")
            )
        }
    }

    data class CloudProvisioning(
        val cloudAccount: CloudCredentials, //Credentials as they should be looked up by clients
        val themeCloudId: String, //Definitive cloud id for the purposes of theming
    )

    /**
     * cloudId is null without '@', portalType is null without ';', and testing records the
     * stripped "*".
     */
    private data class LoginTokensInner(
        val username: String,
        val cloudId: String?,
        val portalType: PortalType?,
        val testing: Boolean,
    )
}
