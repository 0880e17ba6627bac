/*
 * Draws AppIcon at a fixed square size. Clipping and click handling are added to the caller's
 * modifier only when a shape or callback is passed. A preview shows it at 52 dp.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIcon

@Composable
fun AppLogo(size: Dp,  modifier: Modifier = Modifier, shape: Shape? = null, contentDescription: String? = null, onClick: (() -> Unit)? = null) {
    // Size, clip and clickable are chained after the caller's modifier, so the caller's entries
    // apply first.
    AppIcon(
        modifier  = (
                modifier
                        .size(size)
                        .let { if (shape != null) it.clip(shape) else it }
                        .let {
                            // With a null onClick, clickable is never added. Because clip comes
                            // before it, the click ripple stays inside the shape.
                            if (onClick != null)
                                it.clickable(
                                    onClick = onClick
                                )
                            else it
                        }),
        contentDescription = contentDescription
    )
}

@Preview()
@Composable
private fun AppLogoPreview() = preview {
    // Only size is set, so the preview has no clip, no description and no click handling.
    AppLogo(
        size = 52.dp
    )
}
