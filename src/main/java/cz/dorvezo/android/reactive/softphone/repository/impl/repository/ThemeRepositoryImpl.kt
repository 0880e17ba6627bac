package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.atomic.AtomicLong

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Theme repository implementation.
 *
 * This repository maintains current theme state. It is accessible via [ResourcesProviderImpl] which is
 * pushed through [images] and [colors] flows when any of the images or colors is modified.
 *
 * [updateColors] and [updateImages] are used to update theme to create next generation of
 * [ResourcesProviderImpl] and set it as value of these flows. These methods expose their own
 * [ThemeRepository.ImagesEditor] and [ThemeRepository.ColorsEditor] interfaces which can be modified
 * by caller, when changes are applied, a new generation of the provider is created.
 *
 * Single images and colors can be then fetched via [getImage] and [getColor]. Both
 * images and colors can be fetched via [images] or [colors] flows.
 */
class ThemeRepositoryImpl @Inject constructor(
    @ApplicationContext private val _context: Context,
) : ThemeRepository {

    /**
     * There is one flow per Theme.Colors entry, keyed by portalThemeName, starting at 0. Because
     * every entry is prefilled, getColor's !! finds a key. Duplicate names would share one flow,
     * since associate keeps the last pair.
     */
    private val colorsMap = Theme.Colors.entries.associate { color ->
        Pair(color.portalThemeName, MutableStateFlow(0))
    }.toMutableMap()
    /**
     * Images start as a transparent drawable until updateImages supplies one.
     */
    private val imagesMap = Theme.Images.entries.associate { images ->
        Pair(images.portalThemeName, MutableStateFlow(ColorDrawable(Color.TRANSPARENT) as Drawable))
    }.toMutableMap()

    private val resourcesProviderGeneration = AtomicLong(0L)
    /**
     * This must stay below colorsMap, imagesMap and the generation counter. Initializers run in
     * order, and createNewResourcesProvider reads all three.
     */
    private val resourcesProvider: MutableStateFlow<ResourcesProviderImpl> =
        MutableStateFlow(createNewResourcesProvider(_context))

    /**
     * Both properties expose the same flow, so a color-only update also emits a new images
     * provider.
     */
    override val images: StateFlow<ImagesProvider> = resourcesProvider.asStateFlow()
    override val colors: StateFlow<ColorsProvider> = resourcesProvider.asStateFlow()

    /**
     * The editor collects its changes first. They are applied to the maps, and only then is the
     * provider snapshotted, so the new generation sees the edited values.
     */
    override fun updateColors(editor: (ThemeRepository.ColorsEditor) -> Unit) {
        val colors = ColorsEditorImpl()
        editor(colors)
        colors.apply(colorsMap)
        resourcesProvider.value = createNewResourcesProvider(_context)
    }

    override fun updateImages(editor: (ThemeRepository.ImagesEditor) -> Unit) {
        val images = ImagesEditorImpl()
        editor(images)
        images.apply(imagesMap)
        resourcesProvider.value = createNewResourcesProvider(_context)
    }

    override fun getColor(color: Theme.Colors): StateFlow<Int> {
        val flow = colorsMap[color.portalThemeName]
        return flow!!
    }

    /**
     * This returns null for any name that is not a key of colorsMap.
     */
    override fun getNamedColor(name: String): StateFlow<Int>? {
        return colorsMap[name]
    }

    override fun getImage(image: Theme.Images): StateFlow<Drawable> {
        val flow = imagesMap[image.portalThemeName]
        return flow!!
    }

    override fun getNamedImage(name: String): StateFlow<Drawable>? {
        return imagesMap[name]
    }

    /**
     * This copies the current flow values into plain maps, so a provider never changes after
     * creation. The first provider gets generation 1.
     */
    private fun createNewResourcesProvider(context: Context): ResourcesProviderImpl =
        ResourcesProviderImpl(
            _context = context,
            _colorsMap = colorsMap.mapValues { (_, stateFlow) -> stateFlow.value },
            _imagesMap = imagesMap.mapValues { (_, stateFlow) -> stateFlow.value },
            _generation = resourcesProviderGeneration.incrementAndGet(),
        )
}
