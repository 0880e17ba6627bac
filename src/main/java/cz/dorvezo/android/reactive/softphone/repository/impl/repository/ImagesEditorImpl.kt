/*
 * Collects theme image overrides keyed by name and later pushes them into a map of per-name state
 * flows. Each setter builds or loads a drawable and stores it under a name, with the typed
 * variants using the image's portalThemeName. Nothing reaches observers until apply copies the
 * collected drawables into the flow map.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

import androidx.core.content.res.ResourcesCompat

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ImagesEditor.ImageState
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.theme.ThemeUtil

import java.io.File
import java.io.FileNotFoundException
import java.util.LinkedHashMap

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Overrides the states specified in the editor.
 */
internal class ImagesEditorImpl : ThemeRepository.ImagesEditor {
    /**
     * Images to be applied.
     */
    private val images = LinkedHashMap<String, Drawable>()

    override fun drawable(image: Theme.Images, drawable: Drawable) {
        genericDrawable(image.portalThemeName, drawable)
    }

    override fun genericDrawable(name: String, drawable: Drawable) {
        images[name] = drawable
    }

    override fun stateListDrawable(
        image: Theme.Images,
        states: List<ThemeRepository.ImagesEditor.StateImage>
    ) {
        genericStateListDrawable(image.portalThemeName, states)
    }

    override fun genericStateListDrawable(
        name: String,
        states: List<ThemeRepository.ImagesEditor.StateImage>
    ) {
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first added entry that matches, so order in states matters: a
        // Default wild-card entry matches everything and hides any entries listed after it.
        for (state in states) {
            stateListDrawable.addState(
                when (state.state) {
                    ImageState.Default -> StateSet.WILD_CARD
                    ImageState.Disabled -> intArrayOf(-android.R.attr.state_enabled)
                    ImageState.Pressed -> intArrayOf(android.R.attr.state_pressed)
                    ImageState.Activated -> intArrayOf(android.R.attr.state_activated)
                },
                state.drawable
            )
        }
        images[name] = stateListDrawable
    }

    override fun resourcesDrawable(
        image: Theme.Images,
        context: Context,
        resId: Int
    ) {
        images[image.portalThemeName] = requireNotNull(ResourcesCompat.getDrawable(context.resources, resId, context.theme)) {
            "Resource ID $resId could not be loaded"
        }
    }

    @Throws(FileNotFoundException::class)
    override fun genericFilesystemDrawable(name: String, context: Context, path: File) {
        // If the lookup throws, the exception reaches the caller before the assignment runs, so
        // any earlier drawable under this name stays.
        images[name] = ThemeUtil.drawableFromPath(context, path)
    }

    /**
     * Applies the images to the [map]. The existing flows are updated, new flows are added.
     */
    fun apply(map: MutableMap<String, MutableStateFlow<Drawable>>) {
        for ((key, value) in this.images) {
            val flow = map[key]
            // Names without a flow get a new one seeded with the drawable, while flows whose names
            // were not set here keep their current value.
            if (flow == null)
                map[key] = MutableStateFlow(value)
            else
                flow.value = value
        }
    }
}
