/*
 * Five incoming call modes, each serialized under its SerialName string, such as keepAwake for
 * KeepAwake.
 */
package cz.dorvezo.libsoftphone.preferences

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class IncomingCallsMode {
    @SerialName("auto")
    Auto,

    @SerialName("push")
    Push,

    @SerialName("keepAwake")
    KeepAwake,

    @SerialName("off")
    Off,

    @SerialName("loadPush")
    LoadPush,
}
