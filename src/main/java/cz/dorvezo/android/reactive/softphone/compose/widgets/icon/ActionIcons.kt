/*
 * Provides two small Compose icon widgets. One is a clear button that resets a string through its
 * callback. The other is a chevron whose rotation animates between expanded and collapsed states.
 * Both are tinted with the theme's onSurface color and use localized content descriptions, and the
 * previews render each case.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.icon

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.ui.R

@Composable
fun DefaultClearActionButton(value: String, onValueChange: (String) -> Unit) {
    // When the value is empty nothing is emitted at all, so the button appears only once text
    // exists.
    if (value.isNotEmpty()) {
        // This widget keeps no state, so the caller must feed the emptied value back for the
        // button to disappear.
        IconButton(onClick = { onValueChange("") }) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = rememberString(TextKey.clear),
                tint = AcroTheme.colors.onSurface
            )
        }
    }
}

@Composable
fun ExpandMoreIcon(
    expanded: Boolean,
    modifier: Modifier = Modifier
) {
    // The target is 0 when expanded and 180 when collapsed; a toggle runs linearly over 250 ms, so
    // the icon sits at 90 degrees halfway through.
    val iconRotation by animateFloatAsState(
        targetValue = if (expanded) 0F else 180F,
        animationSpec = tween(
            durationMillis = 250,
            easing = LinearEasing
        ),
        label = "expand_more_icon_rotate"
    )

    Icon(
        modifier = modifier.graphicsLayer {
            // Rotation is applied in the graphics layer, so the drawable resource itself is never
            // altered.
            rotationZ = iconRotation
        },
        painter = painterResource(R.drawable.ic_expand_more),
        contentDescription = rememberString(TextKey.expand_more_content_description),
        tint = AcroTheme.colors.onSurface
    )
}

@Preview
@Composable
fun PreviewDefaultClearActionButton() {
    preview {
        DefaultClearActionButton(
            value = "Test",
            onValueChange = { }
        )
    }
}

@Preview
@Composable
fun PreviewExpandMoreIconExpanded() {
    preview {
        ExpandMoreIcon(true)
    }
}

@Preview
@Composable
fun PreviewExpandMoreIconCollapsed() {
    preview {
        ExpandMoreIcon(false)
    }
}
