/*
 * Simulates a theme source whose colors and images change over time. Per-color and per-image
 * StateFlows keyed by portal theme name, plus one shared provider flow, are filled at
 * construction. A coroutine in the injected scope then replaces all their values every five
 * seconds, using the loop counter as the random seed. Edits through updateColors and updateImages
 * go to no-op editors, so only the timer changes what observers see.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Context
import android.graphics.drawable.Drawable
import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.commons.ColorHexFormat
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ThemeRepositoryMock @Inject constructor(
    coroutineScope: CoroutineScope,
    @ApplicationContext private val _context: Context,
) : ThemeRepository {
    /**
     * All colors start at 0 and first get real values on the first tick.
     */
    private val _colors =
            Theme.Colors.entries.associate { it.portalThemeName to MutableStateFlow(0) }
                .toMutableMap()

    /**
     * Initial drawables are generated with generation 0, matching the provider created below.
     */
    private val _images =
            Theme.Images.entries.associate { it.portalThemeName to MutableStateFlow(generateRandomStateDrawable(_context, it.portalThemeName, 0)) }
                .toMutableMap()

    private val _resourcesProvider =
            MutableStateFlow(ResourcesProvider(_context, 0))

    /**
     * Images and colors expose the same flow, so one provider replacement updates both views at
     * once.
     */
    override val images: StateFlow<ImagesProvider> = _resourcesProvider.asStateFlow()

    override val colors: StateFlow<ColorsProvider> = _resourcesProvider.asStateFlow()

    init {
        // Re-randomize all theme resources every 5 seconds
        coroutineScope.launch {
            // Ticks count from 1, so no tick reuses seed 0 of the initial state; the three steps
            // below all receive the same value.
            var iteration = 0L
            while (true) {
                delay(5.seconds)
                iteration++
                randomizeColors(iteration)
                randomizeImages(iteration)
                randomizeResourcesProvider(iteration)
            }
        }
    }

    /**
     * The editor lambda still executes, but every call it makes is discarded.
     */
    override fun updateColors(editor: ThemeRepository.ColorsEditor.() -> Unit) {
        NoopColorEditor.editor()
    }

    override fun updateImages(editor: ThemeRepository.ImagesEditor.() -> Unit) {
        NoopImagesEditor.editor()
    }

    /**
     * The map holds a key for every Theme.Colors entry, so the non-null assertion holds.
     */
    override fun getColor(color: Theme.Colors): StateFlow<Int> {
        return _colors[color.portalThemeName]!!
    }

    /**
     * Returns null for names that are not the portal theme name of any color.
     */
    override fun getNamedColor(name: String): StateFlow<Int>? {
        return _colors[name]
    }

    override fun getImage(image: Theme.Images): StateFlow<Drawable> {
        return _images[image.portalThemeName]!!
    }

    override fun getNamedImage(name: String): StateFlow<Drawable>? {
        return _images[name]
    }

    private fun randomizeColors(iteration: Long) {
        // Seeding with the iteration makes each tick's colors repeatable: the same iteration
        // always yields the same sequence, applied in map order.
        val random = Random(iteration)
        _colors.forEach { (_, v) ->
            v.value = nextColor(random)
        }
    }

    private fun randomizeImages(iteration: Long) {
        _images.forEach { (name, flow) ->
            flow.value = generateRandomStateDrawable(_context, name, iteration)
        }
    }

    /**
     * A fresh provider, with empty caches and a new color scheme, replaces the old one instead of
     * changing it, so collectors see a new value.
     */
    private fun randomizeResourcesProvider(iteration: Long) {
        _resourcesProvider.value = ResourcesProvider(_context, iteration)
    }

    object NoopColorEditor : ThemeRepository.ColorsEditor {
        override fun colorInt(color: Theme.Colors, value: Int) {}
        override fun hex(color: Theme.Colors, value: String, format: ColorHexFormat) {}
        override fun genericColor(name: String, value: Int) {}

    }

    object NoopImagesEditor : ThemeRepository.ImagesEditor{
        override fun drawable(image: Theme.Images, drawable: Drawable) {}
        override fun stateListDrawable(image: Theme.Images, states: List<ThemeRepository.ImagesEditor.StateImage>) {}
        override fun resourcesDrawable(image: Theme.Images, context: Context, resId: Int) {}
        override fun genericDrawable(name: String, drawable: Drawable) {}
        override fun genericFilesystemDrawable(name: String, context: Context, path: File) {}
        override fun genericStateListDrawable(name: String, states: List<ThemeRepository.ImagesEditor.StateImage>) {}

    }

    /**
     * Resolves assets and colors from one generation seed; a new instance is made for every
     * generation rather than updating this one.
     */
    private class ResourcesProvider(
        private val _context: Context,
        private val _generation: Long,
    ) : ImagesProvider, ColorsProvider {

        private val _random = Random(_generation)

        /**
         * The caches make repeated requests for the same key return the same result within one
         * generation.
         */
        private val _imageCache = mutableMapOf<Long, ImageDescriptor>()
        private val _colorCache = mutableMapOf<Long, Int>()

        // One random value for each color of the scheme, in declaration order
        private val _colorScheme = Theme.ColorScheme(
            _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(), _random.nextInt(),
            _random.nextInt(), _random.nextInt(),
        )

        override fun getImage(theme: ThemeConfiguration, key: AssetRequest): ImageDescriptor {
            // Int hash plus Long generation gives a Long key; for example, hash 7 in generation 3
            // gives key 10, which is also used as the drawable name.
            val cacheKey = key.hashCode() + _generation
            return _imageCache.getOrPut(cacheKey) {
                ImageDescriptor(generateRandomStateDrawable(_context, cacheKey.toString(), _generation))
            }
        }

        override fun getColor(theme: ThemeConfiguration, key: ColorRequest): Int {
            // Colors draw from the same random after the scheme's values, so which color a key
            // gets depends on request order; equal hash codes share one cached color.
            return _colorCache.getOrPut(key.hashCode() + _generation) { nextColor(_random) }
        }

        /**
         * Returns the same scheme object for every theme configuration until the provider is
         * replaced.
         */
        override fun getColorScheme(theme: ThemeConfiguration): Theme.ColorScheme {
            return _colorScheme
        }

    }
}
