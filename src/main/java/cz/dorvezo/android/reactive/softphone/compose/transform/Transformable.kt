package cz.dorvezo.android.reactive.softphone.compose.transform

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * A gesture-driven transformation of content (zoom, rotation, ...). [asModifier] installs its
 * gesture handling, [onTransform] receives the gesture deltas, and [applyTransform] writes the
 * current transformation into a graphics layer.
 */
interface Transformable {

    fun asModifier(): Modifier

    fun applyTransform(scope: GraphicsLayerScope)

    fun onTransform(zoomChange: Float, panChange: Offset, rotationChange: Float)
}
