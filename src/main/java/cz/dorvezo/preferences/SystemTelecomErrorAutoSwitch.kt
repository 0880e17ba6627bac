/*
 * Lists the disabled, enabled and ask options, serialized as those lowercase SerialName strings
 * rather than the constant names.
 */
package cz.dorvezo.preferences

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SystemTelecomErrorAutoSwitch {
    @SerialName("disabled")
    Disabled,
    @SerialName("enabled")
    Enabled,
    @SerialName("ask")
    Ask
}
