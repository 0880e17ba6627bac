/*
 * Draws a 2 dp filled circle in the theme's onBackground color, for use as a small separator
 * between inline items, and adds a light and dark preview of it.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * The background is clipped to CircleShape, so the equal 2 dp width and height give a round dot.
 * Caller modifiers come before the size in the chain.
 */
@Composable
fun DotDivider(
    modifier: Modifier = Modifier,
) = Box(
    modifier
        .size(2.dp)
        .background(
            color = AcroTheme.colors.onBackground,
            shape = CircleShape,
        )
)

@PreviewLightDark
@Composable
private fun DotDividerPreview() = preview {
    DotDivider()
}
