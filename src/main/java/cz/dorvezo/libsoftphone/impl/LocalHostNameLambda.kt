/*
 * Resolves the local host name via InetAddress, giving null instead when the name is empty, equals
 * "localhost", or the lookup throws.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope
import java.net.InetAddress

class LocalHostNameLambda:
    suspend () -> String? {
    override suspend fun invoke(): String? {
        return try {
            val localHostName = InetAddress.getLocalHost().hostName
            if (localHostName.isNullOrEmpty() || localHostName == "localhost") {
                null
            } else {
                localHostName
            }
        } catch (e: Exception) {
            null
        }
    }
}
