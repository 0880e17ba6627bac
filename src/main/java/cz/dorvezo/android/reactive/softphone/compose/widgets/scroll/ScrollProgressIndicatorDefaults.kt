/*
 * Supplies the default styling and the two drawn pieces of a scroll progress indicator: a track
 * and a handle. Both composables take the Appearance that appearance() builds from the theme
 * unless the caller passes one. Each clips to its shape, paints its color, fills the scroll axis
 * and fixes its thickness across it, so the parent sets the length along the axis.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scroll

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object ScrollProgressIndicatorDefaults {
    data class Appearance(
        val trackColor: Color,
        val trackShape: Shape,
        val handleColor: Color,
        val handleShape: Shape,
        /**
         * Minimal size of the scroll handle along the scrolling axis.
         */
        val handleMinSize: Dp?,
        /**
         * Max size of the scroll handle along the scrolling axis.
         */
        val handleMaxSize: Dp?,
        /**
         * The padding between handle edge and track edge along the scrolling axis.
         */
        val handleStartEndPadding: Dp,
    )

    /**
     * Reads AcroTheme colors, so it can only be called during composition; CircleShape on both
     * parts gives rounded ends.
     */
    @Composable
    fun appearance(): Appearance =
        Appearance(
            trackColor = AcroTheme.colors.onBackground,
            trackShape = CircleShape,
            handleColor = AcroTheme.colors.primaryContainer,
            handleShape = CircleShape,
            handleMinSize = 24.dp,
            handleMaxSize = null,
            handleStartEndPadding = 10.dp,
        )

    @Composable
    fun ScrollTrackThumb(orientation: Orientation, appearance: Appearance = appearance()) {
        /**
         * Clipping before the background cuts the fill to trackShape; in the other order the color
         * would paint as a plain rectangle.
         */
        val mod =
            Modifier
                .clip(appearance.trackShape)
                .background(appearance.trackColor)
        Box(
            mod.then(
                when (orientation) {
                    // The track is 18.dp across the axis, 8.dp wider than the 10.dp handle.
                    Orientation.Vertical -> Modifier.fillMaxHeight().width(18.dp)
                    Orientation.Horizontal -> Modifier.fillMaxWidth().height(18.dp)
                },
            ),
        )
    }

    @Composable
    fun ScrollHandleThumb(orientation: Orientation, appearance: Appearance = appearance()) {
        val mod =
            Modifier
                .clip(appearance.handleShape)
                .background(appearance.handleColor)

        Box(
            mod.then(
                when (orientation) {
                    // fillMaxHeight takes the whole height the parent allows, so the handle's
                    // length comes from the caller's constraints, not from handleMinSize or
                    // handleMaxSize.
                    Orientation.Vertical -> Modifier.width(10.dp).fillMaxHeight()
                    Orientation.Horizontal -> Modifier.height(10.dp).fillMaxWidth()
                },
            ),
        )
    }
}
