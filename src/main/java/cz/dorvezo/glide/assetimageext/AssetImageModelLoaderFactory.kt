/*
 * Injectable Glide factory that builds asset image loaders, all sharing the ThemeAssetRepository
 * passed to its constructor.
 */
package cz.dorvezo.glide.assetimageext

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import cz.dorvezo.libsoftphone.assets.AssetImageModel
import cz.dorvezo.theme.ThemeAssetRepository

import java.io.InputStream

import javax.inject.Inject

/**
 * Glide model loader factory that loads [AssetImageModel] images from the [ThemeAssetRepository].
 */
class AssetImageModelLoaderFactory @Inject constructor(
    private val themeAssetRepository: ThemeAssetRepository,
) : ModelLoaderFactory<AssetImageModel, InputStream> {
    /**
     * The multi-model factory is not used, and each call returns a new loader.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AssetImageModel, InputStream> =
        AssetImageModelLoader(themeAssetRepository)

    /**
     * There is nothing to release, because the factory holds only the repository reference.
     */
    override fun teardown() = Unit
}
