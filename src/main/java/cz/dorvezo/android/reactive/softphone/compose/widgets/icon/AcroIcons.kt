/*
 * Provides shared vector icons for the Acro widgets and two small composables. AcroIconButton
 * places AcroIcon inside an IconButton, and AcroIcon draws the vector tinted with the theme's
 * onSurface color, so every button icon takes that tint.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.icon

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Vector icons shared by the Acro widgets.
 */
object AcroIcons {
    /**
     * A getter, so each read returns Icons.Filled.Close and the object stores no field.
     */
    val Cross: ImageVector
        get() = Icons.Filled.Close

    val Delete: ImageVector
        get() = Icons.Filled.Delete
}

/**
 * A decorative icon tinted with the theme's onSurface color.
 */
@Composable
fun AcroIcon(
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // The tint is fixed here, so callers can set size, placement and semantics but not the color.
    Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = AcroTheme.colors.onSurface,
    )
}

/**
 * An icon button showing [icon]; [onClick] runs on every tap.
 */
@Composable
fun AcroIconButton(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The modifier goes to IconButton and not to the icon, so it shapes the touch target.
        AcroIcon(imageVector = icon, contentDescription = contentDescription)
    }
}
