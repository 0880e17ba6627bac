/*
 * Combines several Transformable instances into one. A single TransformableState receives each
 * zoom, pan and rotation gesture and forwards it to every member. The members' modifiers are
 * chained, and their transforms are applied to the same graphics layer in the set's iteration
 * order.
 */
package cz.dorvezo.android.reactive.softphone.compose.transform

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * A [Transformable] utility set which allows reacting/transforming multiple transformables
 * at once
 */
data class TransformableSet(private val transformables: Set<Transformable>) : Transformable {

    /**
     * Built per instance in the class body, so it takes no part in data-class equality, which
     * compares only the transformables set.
     */
    private val _state = TransformableState { zoomChange, panChange, rotationChange ->
        onTransform(zoomChange, panChange, rotationChange)
    }

    /**
     * reduce throws on an empty set, so at least one member is required. The shared gesture
     * handler is appended after all member modifiers.
     */
    override fun asModifier(): Modifier = transformables
        .map { it.asModifier() }
        .reduce { acc: Modifier, modifier: Modifier -> acc.then(modifier) }
        .transformable(_state)

    override fun applyTransform(scope: GraphicsLayerScope) {
        transformables.forEach { it.applyTransform(scope) }
    }

    override fun onTransform(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        transformables.forEach {
            it.onTransform(zoomChange, panChange, rotationChange)
        }
    }
}
