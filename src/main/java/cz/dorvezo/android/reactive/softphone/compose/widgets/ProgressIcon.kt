/*
 * Draws a circular app icon at one of two fixed sizes, with an optional spinning progress ring
 * around it while loading. Both public size variants pass their size to one private composable,
 * which stacks the ring and the icon in a centered box. The previews show the small size while
 * loading and the medium size while idle.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIconDefaults

/**
 * Side length of the outer box in the small variant; the progress ring fills this whole area.
 */
private val SMALL_SIZE = 40.dp

@Composable
fun ProgressIconSmall(
    loading: Boolean,
    contentDescription: String?,
    onClick: (() -> Unit)? = null
) = AppLogo(SMALL_SIZE, loading, contentDescription, onClick)

private val MEDIUM_SIZE = 48.dp

@Composable
fun ProgressIconMedium(
    loading: Boolean,
    contentDescription: String?,
    onClick: (() -> Unit)? = null
) = AppLogo(MEDIUM_SIZE, loading, contentDescription, onClick)

/**
 * Box draws its children in order, so the ring is composed first and the icon after it sits on
 * top.
 */
@Composable
private fun AppLogo(
    size: Dp,
    loading: Boolean,
    contentDescription: String?,
    onClick: (() -> Unit)?
) {
    Box(
        modifier = Modifier
            .size(size),
        contentAlignment = Alignment.Center
    ) {
        // When not loading, only the icon is drawn, but the box keeps its fixed size, so the
        // surrounding layout does not move when loading starts or ends.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = AcroTheme.colors.onSecondary,
                strokeWidth = 3.dp
            )
        }
        // Only the icon itself reacts to clicks, not the progress ring around it
        val clickModifier = if (onClick != null) {
            // Without a handler, the plain Modifier is passed, so the icon gets no click handling
            // at all.
            Modifier.clickable(onClick = onClick)
        } else {
            Modifier
        }
        // No size is set on the icon here; the box's center alignment places it in the middle of
        // the ring.
        AppIcon(
            modifier = clickModifier,
            appearance = AppIconDefaults.circular(),
            contentDescription = contentDescription
        )
    }
}

/**
 * Each preview renders in both light and dark themes inside the preview wrapper.
 */
@PreviewLightDark
@Composable
@Suppress("UnusedPrivateMember")
private fun ProgressIconSmallLoadingPreview() {
    preview {
        ProgressIconSmall(
            loading = true,
            contentDescription = null
        )
    }
}

@PreviewLightDark
@Composable
@Suppress("UnusedPrivateMember")
private fun ProgressIconMediumPreview() {
    preview {
        ProgressIconMedium(
            loading = false,
            contentDescription = null
        )
    }
}
