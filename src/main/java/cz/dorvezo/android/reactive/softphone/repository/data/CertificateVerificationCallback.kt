/*
 * Suspending callback that takes a host name and a hash and reports success as a Boolean.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

interface CertificateVerificationCallback {
    suspend fun addException(hostName: String, hash: String): Boolean
}
