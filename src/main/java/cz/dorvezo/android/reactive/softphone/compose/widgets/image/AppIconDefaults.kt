/*
 * Holds the preset shapes that AppIcon clips its image to: a circle, or a square with 20 dp
 * rounded corners.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.image

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object AppIconDefaults {

    /**
     * Marked immutable, so Compose can treat equal appearances as unchanged.
     */
    @Immutable
    data class Appearance(
        val shape: Shape,
    )

    fun circular(): Appearance = Appearance(
        shape = CircleShape,
    )

    fun roundedCorners(): Appearance = Appearance(
        shape = RoundedCornerShape(20.dp),
    )
}
