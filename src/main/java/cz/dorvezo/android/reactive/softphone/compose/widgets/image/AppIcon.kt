/*
 * Shows the running app's own launcher icon, read from the package manager, as a square image
 * clipped to the shape in an AppIconDefaults.Appearance. The two preview functions render it once
 * for each preset shape inside preview.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.image

import android.graphics.drawable.ColorDrawable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.google.accompanist.drawablepainter.rememberDrawablePainter

import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun AppIcon(
    modifier: Modifier = Modifier,
    appearance: AppIconDefaults.Appearance = AppIconDefaults.circular(),
    contentDescription: String? = null,
) {
    val context = LocalContext.current
    // Falls back to a plain green drawable when the app icon can't be loaded.
    val icon = remember(context) {
        // runCatching turns any exception thrown by the lookup into null, which triggers the
        // fallback below.
        runCatching {
            context
                .packageManager
                .getApplicationIcon(context.packageName)
        }
            .getOrNull() ?: ColorDrawable(Color.Green.toArgb())
    }

    // Padding comes before clip, so the 5 dp margin stays outside the shape. aspectRatio(1F) makes
    // the box square, and Crop scales the icon to fill it.
    Image(
        painter = rememberDrawablePainter(icon),
        modifier = modifier
            .padding(5.dp)
            .clip(appearance.shape)
            .aspectRatio(1F),
        contentDescription = contentDescription,
        contentScale = ContentScale.Crop,
    )
}

@Composable
fun AppIconCircularPreview() {
    preview {
        AppIcon(
            appearance = AppIconDefaults.circular(),
        )
    }
}

@Composable
fun AppIconRoundedCornersPreview() {
    preview {
        AppIcon(
            appearance = AppIconDefaults.roundedCorners(),
        )
    }
}
