/*
 * Stacks eight AvatarIcon variants, each 100dp, in a vertically scrollable column so they can be
 * compared side by side. The first four use the theme's default appearance and the last four use
 * customAppearance. Both groups follow the same order: no state, a replaced placeholder icon, a
 * name, then an image. customAppearance is called anew for each icon without remember, so its
 * random shape, ratios and colors can differ between icons and change on every recomposition.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.AbsoluteCutCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.previewImage
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import kotlin.random.Random

/**
 * The context, preview image and 100dp modifier are read once here and shared by every icon in the
 * column.
 */
internal val avatarIconPreviewContent: @Composable () -> Unit = {
    val context = LocalContext.current

    val previewImage = previewImage(context)

    val modifier = Modifier.size(100.dp)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // No state and default appearance, the baseline the other variants are compared against.
        AvatarIcon(modifier = modifier)

        // copy swaps only the placeholder icon for a drawable resource and keeps every other theme
        // default.
        AvatarIcon(
            appearance = AvatarIconTheme.appearance().copy(
                placeholderIcon = AssetRequest.resource(R.drawable.bg_conferences_navigation_icon)
            ),
            modifier = modifier,
        )

        // Only a name is given, with no image.
        AvatarIcon(AvatarIconState(name = "John Wick"), modifier = modifier)

        AvatarIcon(AvatarIconState(image = previewImage), modifier = modifier)

        AvatarIcon(appearance = customAppearance(), modifier = modifier)

        // copy runs on a freshly randomized appearance, so the placeholder icon is fixed while
        // shape, ratios and colors still vary.
        AvatarIcon(
            appearance = customAppearance().copy(
                placeholderIcon = AssetRequest.resource(R.drawable.bg_conferences_navigation_icon)
            ),
            modifier = modifier,
        )

        AvatarIcon(AvatarIconState(name = "John Wick"), appearance = customAppearance(), modifier = modifier)

        // The same preview image as above, now drawn with its own random custom appearance.
        AvatarIcon(AvatarIconState(image = previewImage), appearance = customAppearance(), modifier = modifier)
    }
}

// Default appearance with a randomly picked shape, progress values and colors.
@Composable
private fun customAppearance() = AvatarIconTheme.appearance()
    .copy(
        shape = listOf(
            CircleShape,
            RectangleShape,
            AbsoluteCutCornerShape(10.dp),
            CutCornerShape(25),
            RoundedCornerShape(10.dp)
        ).random(),
        placeholderIconRatio = Random.nextDouble(0.1, 0.9).toFloat(),
        placeholderTextRatio = Random.nextDouble(0.1, 0.9).toFloat(),
        placeHolderBackground = listOf(
            AcroTheme.colors.onSurfaceVariant,
            AcroTheme.colors.background,
            AcroTheme.colors.success
        ).random(),
        placeHolderForeground = listOf(
            AcroTheme.colors.tertiaryContainer,
            AcroTheme.colors.tertiary,
            AcroTheme.colors.error
        ).random()
    )
