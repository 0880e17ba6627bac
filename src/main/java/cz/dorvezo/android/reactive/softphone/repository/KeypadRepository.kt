/*
 * Declares the keypad data that the screen observes: a flow of layouts, each with a background
 * asset and a map from twelve key slots to labels, an optional action and a theme for each press
 * state.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest

import kotlinx.coroutines.flow.Flow

interface KeypadRepository {
    val keypadInfo: Flow<KeypadInfo>

    enum class KeyType {
        KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_10, KEY_11, KEY_12
    }

    enum class KeyState {
        Normal, Pressed,
    }

    /**
     * A key is themed either by three color requests per press state (Standard) or by a single
     * asset request per press state (Custom).
     */
    sealed interface ThemeAsset {
        data class Standard(
            val states: Map<KeyState, ColorScheme>,
        ) : ThemeAsset {
            data class ColorScheme(
                val foregroundPrimary: ColorRequest,
                val foregroundAux: ColorRequest,
                val background: ColorRequest,
            )
        }

        data class Custom(
            val states: Map<KeyState, AssetRequest>,
        ) : ThemeAsset
    }

    data class KeypadInfo(
        val background: AssetRequest,
        val keys: Map<KeyType, KeyInfo>,
    )

    data class KeyInfo(
        val heading: String,
        val subheading: String? = null,

        val action: KeyAction?,
        val themeAsset: ThemeAsset,
    )

    /**
     * VoiceEmail is the only declared action, and a key whose action is null has none.
     */
    enum class KeyAction {
        VoiceEmail,
    }
}
