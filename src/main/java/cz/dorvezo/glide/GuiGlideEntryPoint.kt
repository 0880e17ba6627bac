package cz.dorvezo.glide

import cz.dorvezo.glide.assetimageext.AssetImageModelLoaderFactory

interface GuiGlideEntryPoint {
    /**
     * Returns the factory whose loaders read AssetImageModel images from the theme asset
     * repository.
     */
    fun assetImageModelLoaderFactory(): AssetImageModelLoaderFactory
}
