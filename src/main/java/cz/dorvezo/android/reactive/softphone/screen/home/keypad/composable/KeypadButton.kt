/*
 * Draws one keypad key as a round button and reports taps and long presses to the caller as key
 * events. KeypadButton owns a single interaction source, and both the click handling and the
 * pressed flag read it. The pressed flag goes to the theme's key animation wrapper and to the
 * renderer chosen from the key appearance. StandardButton draws coloured text inside a circle, and
 * CustomButton draws an image. Each renderer picks the style for the current state and falls back
 * to the Normal state when the Pressed entry is absent.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewColorCompat
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.reactive.extensions.rememberImageRequestFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.text.AutoScalableText
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData

@Composable
internal fun KeypadButton(
    key: KeypadViewData.Key,
    keyAppearance: KeypadTheme.KeyAppearance,
    modifier: Modifier = Modifier,
    onKeyEvent: (keyEvent: KeypadViewData.KeyEvent) -> Unit,
) {
    // The same source is given to combinedClickable below, so collectIsPressedAsState sees the
    // presses that the click handling produces; with separate sources isPressed would stay false.
    val interactionSource = remember { MutableInteractionSource() }
    val didPress = remember { mutableStateOf(false) }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The content lambda gets a modifier from the animation wrapper and builds on it, so the size,
    // aspect ratio and click handling all sit on the animated element.
    keyAppearance.keyAnimation.WrapContent(modifier, isPressed) { animationModifier ->
        val baseModifier = animationModifier.aspectRatio(1f)

        // The handler is rebuilt only when the callback or the key's ordinal changes. Between
        // those changes the same lambda instance is handed to combinedClickable.
        val onPress = remember(onKeyEvent, key.ordinal) {
            {
                didPress.value = true
                onKeyEvent(KeypadViewData.KeyEvent.Press(key))
            }
        }
        val onLongPress = remember(onKeyEvent, key.ordinal) {
            {
                didPress.value = true
                onKeyEvent(KeypadViewData.KeyEvent.LongPress(key))
            }
        }

        // With indication set to null no ripple is drawn. Press feedback comes only from isPressed
        // being passed to the animation and the renderer. A long press calls onLongClick instead
        // of onClick, so each gesture reports one event.
        val clickableModifier = baseModifier.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onPress,
            onLongClick = onLongPress,
        )

        if (didPress.value && !isPressed) {
            didPress.value = false
        }

        val finalModifier = clickableModifier

        // The renderer is chosen by the appearance's runtime type, and both renderers receive the
        // full click-enabled modifier.
        when (keyAppearance) {
            is KeypadTheme.KeyAppearance.Custom -> CustomButton(finalModifier, keyAppearance, isPressed)
            is KeypadTheme.KeyAppearance.Standard -> StandardButton(finalModifier, keyAppearance, isPressed)
        }
    }
}

@Composable
private fun StandardButton(
    modifier: Modifier,
    standard: KeypadTheme.KeyAppearance.Standard,
    isPressed: Boolean
) {
    // Colors for the current key state, falling back to the normal state
    val styles = remember(standard.colors, isPressed) {
        // For example, with only Normal in the map, a pressed key still gets the Normal colours.
        // With neither entry present, styles is null and every colour below becomes
        // Color.Unspecified.
        with(standard.colors) {
            get(if (isPressed) KeypadTheme.KeyState.Pressed else KeypadTheme.KeyState.Normal) ?: get(KeypadTheme.KeyState.Normal)
        }
    }

    val background = styles?.background?.rememberColor() ?: Color.Unspecified
    val primary = styles?.foregroundPrimary?.rememberColor() ?: Color.Unspecified
    val secondary = styles?.foregroundAux?.rememberColor() ?: Color.Unspecified

    // Clipping comes before the background, so the fill is painted inside the circle rather than
    // over the whole square.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(background),
    ) {
        // The two outer spacers and the column each have weight 1, so the text column takes the
        // middle third of the width.
        Spacer(Modifier.weight(1f))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Vertical weights are 1, 3, 1 and 1, out of 6 in total. The heading therefore gets
            // half the height, the subheading a sixth, and each spacer a sixth.
            Spacer(Modifier.weight(1f))
            AutoScalableText(
                standard.heading,
                TextStyle(fontSize = 48.sp),
                Modifier.weight(3f),
                primary
            )
            // A null subheading is drawn as empty text, so its share of the height is kept and the
            // heading stays in the same place.
            AutoScalableText(
                standard.subheading ?: "",
                TextStyle(fontSize = 12.sp),
                Modifier.weight(1f),
                secondary
            )
            Spacer(Modifier.weight(1f))
        }
        Spacer(Modifier.weight(1f))
    }
}

@Composable
private fun CustomButton(
    modifier: Modifier,
    custom: KeypadTheme.KeyAppearance.Custom,
    isPressed: Boolean
) {
    // Image for the current key state, falling back to the normal state
    val descriptor = with(custom.images) {
        get(if (isPressed) KeypadTheme.KeyState.Pressed else KeypadTheme.KeyState.Normal) ?: get(KeypadTheme.KeyState.Normal)
    }

    // If neither state has an image, nothing is emitted. The modifier, including the click
    // handling, is then not attached to anything, so the key can't be pressed.
    descriptor?.let { desc ->
        AsyncImage(
            model = desc.rememberImageImageRequestExt().rememberImageRequestFromDescriptorExt(),
            contentDescription = null,
            modifier = modifier
        )
    }
}

@Preview
@Composable
private fun KeypadStandardButtonPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    preview(setup) {
        // Every KeyState gets a colour set, so both the pressed and the normal lookups find an
        // entry.
        val keyAppearance = KeypadTheme.KeyAppearance.Standard("1", "W X Y Z", KeypadTheme.KeyState.entries.associateWith {
            KeypadTheme.KeyAppearance.Standard.Colors(previewColorCompat(), previewColorCompat(), previewColorCompat())
        })
        KeypadButton(KeypadViewData.Key.KEY_1, keyAppearance, Modifier.size(100.dp)) {}
    }
}

@Preview
@Composable
private fun KeypadCustomButtonPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    preview(setup) {
        // Both states have an image, so pressing the key in the preview swaps the drawable.
        val keyAppearance = KeypadTheme.KeyAppearance.Custom(
            mapOf(
                KeypadTheme.KeyState.Normal to previewAssetRequest(R.drawable.ic_add),
                KeypadTheme.KeyState.Pressed to previewAssetRequest(R.drawable.ic_ringing_24dp),
            )
        )
        KeypadButton(KeypadViewData.Key.KEY_11, keyAppearance, Modifier.size(100.dp)) {}
    }
}
