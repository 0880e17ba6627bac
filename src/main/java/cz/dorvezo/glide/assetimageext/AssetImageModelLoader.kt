/*
 * Glide model loader that turns each AssetImageModel into load data keyed by its name and read by
 * a new AssetImageFetcher.
 */
package cz.dorvezo.glide.assetimageext

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

import cz.dorvezo.libsoftphone.assets.AssetImageModel
import cz.dorvezo.theme.ThemeAssetRepository

import java.io.InputStream

internal class AssetImageModelLoader(
    private val themeAssetRepository: ThemeAssetRepository,
) : ModelLoader<AssetImageModel, InputStream> {
    override fun buildLoadData(
        model: AssetImageModel,
        width: Int,
        height: Int,
        options: Options,
    ): ModelLoader.LoadData<InputStream> {
        // The key uses only the model name; width, height and options play no part in it here.
        return ModelLoader.LoadData(
            ObjectKey(model.name),
            AssetImageFetcher(model, themeAssetRepository)
        )
    }

    /**
     * Every model is accepted, so a missing image only shows up later as a fetch failure.
     */
    override fun handles(model: AssetImageModel) = true
}
