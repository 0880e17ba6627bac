/*
 * Models a debug key's value as none, a boolean switch or text with a keyboard type, each carrying
 * a read-only flag that defaults to false.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data

import androidx.compose.ui.text.input.KeyboardType

sealed interface DebugKeyModel {
    val isReadOnly: Boolean
    /**
     * Derived from the type, so only Empty reports true.
     */
    val isEmpty: Boolean get() = this is Empty

    data object Empty : DebugKeyModel {
        override val isReadOnly: Boolean = false
    }

    data class Switch(
        val value: Boolean,
        override val isReadOnly: Boolean = false,
    ) : DebugKeyModel

    data class TextInput(
        val value: String,
        val keyboardType: KeyboardType = KeyboardType.Text,
        override val isReadOnly: Boolean = false,
    ) : DebugKeyModel
}
