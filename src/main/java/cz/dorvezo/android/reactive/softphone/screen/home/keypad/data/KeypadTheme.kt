/*
 * Describes how the keypad looks: an optional background asset and a per-key appearance, which is
 * either an image for each key state or a text heading and optional subheading with colors for
 * each state. Both appearance kinds use the UpScale animation. UpScale wraps the key's content and
 * enlarges it while the key is pressed.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.data

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.libsoftphone.data.AssetRequest

/**
 * Theme of the keypad
 *
 * @param background Background image of the keypad
 * @param keysAppearance Dictionary of key appearances
 */
data class KeypadTheme(
    val background: AssetRequest? = null,
    val keysAppearance: Map<KeypadViewData.Key, KeyAppearance> = emptyMap(),
) {
    interface KeyAppearance {

        val keyAnimation: KeyAnimation

        data class Custom(
            val images: Map<KeyState, AssetRequest>,
        ) : KeyAppearance {

            override val keyAnimation = KeyAnimation.UpScale
        }

        data class Standard(
            val heading: String,
            val subheading: String? = null,
            val colors: Map<KeyState, Colors>,
        ) : KeyAppearance {

            override val keyAnimation = KeyAnimation.UpScale

            data class Colors(
                /**
                 * Button's background color
                 */
                val background: ColorCompat,

                /**
                 * Text color of the keys heading
                 */
                val foregroundPrimary: ColorCompat,

                /**
                 * Text color of the keys subheading
                 */
                val foregroundAux: ColorCompat
            )
        }
    }

    sealed interface KeyAnimation {

        /**
         * Implementations add their effect to the given modifier and hand that modifier to
         * content, so content must apply it for the effect to show.
         */
        @Composable
        fun WrapContent(
            modifier: Modifier,
            pressed: Boolean,
            content: @Composable (modifier: Modifier) -> Unit,
        )

        data object UpScale : KeyAnimation {

            @Composable
            override fun WrapContent(
                modifier: Modifier,
                pressed: Boolean,
                content: @Composable (modifier: Modifier) -> Unit,
            ) {
                // Animates toward 1.1 while pressed and back to 1 on release, so a pressed key
                // grows by 10 percent.
                val scale = animateFloatAsState(if (pressed) 1.1f else 1f, label = "").value
                content(modifier.scale(scale))
            }
        }
    }

    /**
     * Keys for the Custom images map and the Standard colors map.
     */
    enum class KeyState {
        Normal,
        Pressed,
    }
}
