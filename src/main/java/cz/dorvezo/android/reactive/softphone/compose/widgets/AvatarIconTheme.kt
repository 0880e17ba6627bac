/*
 * Bundles the visual settings for AvatarIcon into one Appearance value: clip shape, image scaling,
 * the placeholder icon, the ratios for the placeholder icon and text, the placeholder colours, and
 * an optional badge with its size fraction. The default appearance must be built during
 * composition because its colours are read from the current AcroTheme. It gives a circular,
 * cropped avatar with a person outline icon and no badge.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest

object AvatarIconTheme {

    data class Appearance(
        val shape: Shape,
        val contentScale: ContentScale,
        val placeholderIcon: AssetRequest,
        val placeholderIconRatio: Float,
        val placeholderTextRatio: Float,
        val placeHolderBackground: Color,
        val placeHolderForeground: Color,
        /** A badge drawn over the bottom end corner, sized as a fraction of the avatar. */
        val supportingIcon: AssetRequest? = null,
        val supportingIconScale: Float = 0f
    )

    @Composable
    fun appearance(): Appearance = Appearance(
        shape = CircleShape,
        contentScale = ContentScale.Crop,
        placeholderIcon = AssetRequest.resource(R.drawable.ic_person_outline_24px),
        placeholderIconRatio = 0.6f,
        placeholderTextRatio = 0.4f,
        placeHolderBackground = AcroTheme.colors.avatarBackground,
        placeHolderForeground = AcroTheme.colors.avatarTitle
    )
}
