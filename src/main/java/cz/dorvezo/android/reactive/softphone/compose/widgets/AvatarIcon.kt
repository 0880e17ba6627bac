/*
 * Draws a square avatar: an image loaded through Coil from the state's descriptor and clipped to
 * the appearance shape, with an optional badge image laid over its bottom end corner. When the
 * built image request carries no placeholder of its own, a drawable is made instead, from the
 * state's name or from a generic icon when the name is null or empty. That drawable serves as both
 * the placeholder and the error image. It is remembered per theme resources, state and appearance,
 * so it is only rebuilt when one of those changes.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImageRequestFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImage
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconTheme.Appearance

/**
 * The content description falls back from the explicit name to the state's name and then to the
 * translated icon text, so it is only null when a caller passes null.
 */
@Composable
fun AvatarIcon(
    state: AvatarIconState = AvatarIconState(),
    appearance: Appearance = AvatarIconTheme.appearance(),
    name: String? = state.name ?: rememberString(TextKey.icon),
    modifier: Modifier = Modifier,
) {
    // With no image descriptor the model is null, and Coil then shows the error painter, which
    // here is the same placeholder.
    val model = state.image?.rememberImageRequestFromDescriptorExt()
    // Own placeholder is only needed when the request does not bring one
    val placeholder = if (model?.placeholder == null) rememberPlaceholder(state, appearance) else null
    // The caller's modifier is applied first and the 1:1 ratio after it, so the avatar stays
    // square inside whatever size is given. BottomEnd alignment places the smaller badge in that
    // corner.
    Box(modifier = Modifier.then(modifier).aspectRatio(1f), contentAlignment = Alignment.BottomEnd) {
        AsyncImage(
            model = model, contentDescription = name,
            modifier = Modifier.fillMaxSize().clip(appearance.shape),
            placeholder = placeholder, error = placeholder, contentScale = appearance.contentScale,
        )
        // The badge fills only the supportingIconScale fraction of the box and has no content
        // description, so it is treated as decorative.
        appearance.supportingIcon?.let { supportingIcon ->
            AsyncImage(
                model = rememberImage(supportingIcon).rememberImageRequestFromDescriptorExt(), contentDescription = null,
                modifier = Modifier.fillMaxSize(appearance.supportingIconScale),
            )
        }
    }
}

@Composable
private fun rememberPlaceholder(state: AvatarIconState, appearance: Appearance): Painter {
    val resources = AcroTheme.resources
    // All three keys are compared by equality, and the two data classes compare by their fields,
    // so an equal new state reuses the drawable.
    val placeholder = remember(resources, state, appearance) { createPlaceholder(resources, state, appearance) }
    return rememberDrawablePainter(placeholder)
}

/**
 * A name of "AB" yields a name placeholder, while null or "" yields the icon placeholder.
 */
private fun createPlaceholder(resources: AcroResources, info: AvatarIconState, appearance: Appearance): Drawable {
    return when {
        info.name.isNullOrEmpty() -> Placeholder.Icon(resources, appearance)
        else -> Placeholder.Name(info.name, appearance)
    }
}

/**
 * Uses the default empty state, so the preview shows the icon placeholder at 40dp in each setup
 * that the parameter provider supplies.
 */
@Composable
fun AvatarIconPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    scope.preview {
        AvatarIcon(modifier = Modifier.size(40.dp))
    }
}
