/*
 * Hilt entry point on the singleton component that gives code outside injection the app-wide asset
 * image loader factory.
 */
package cz.dorvezo.glide

import cz.dorvezo.glide.assetimageext.AssetImageModelLoaderFactory
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface GuiGlideEntryPoint {
    fun assetImageModelLoaderFactory(): AssetImageModelLoaderFactory
}
