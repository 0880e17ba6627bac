/*
 * Telemetry event recording an install's registration, serialized under the type name "register".
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("register")
data class RegisterRequest(
    val packageId: String,
    val version: String,
    val platform: String,
    val installId: String,
    val hostname: String?,
) : TelemetryEvent {
    /**
     * Log text names the class Register, and a missing hostname prints as null.
     */
    override fun toString(): String =
        "Register(packageId=$packageId, version=$version, platform=$platform, installId=$installId, hostname=$hostname)"
}
