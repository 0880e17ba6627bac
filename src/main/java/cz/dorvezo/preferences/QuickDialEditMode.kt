/*
 * Defines the four quick-dial edit modes that the quickdialEditMode key stores, serialized by
 * SerialName strings such as "readOnly".
 */
package cz.dorvezo.preferences

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class QuickDialEditMode {
    @SerialName("disabled")
    Disabled,
    @SerialName("blfReadOnly")
    BlfReadOnly,
    @SerialName("readOnly")
    ReadOnly,
    @SerialName("editable")
    Editable;
}
