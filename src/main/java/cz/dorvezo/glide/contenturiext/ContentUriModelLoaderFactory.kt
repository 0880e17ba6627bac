/*
 * Glide factory that builds content URI loaders around the resolver service it is given and
 * ignores the multi-model factory.
 */
package cz.dorvezo.glide.contenturiext

import android.net.Uri

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import cz.dorvezo.data.contenturi.ContentUriResolverService

import java.io.InputStream

class ContentUriModelLoaderFactory(
    private val resolverService: ContentUriResolverService
) : ModelLoaderFactory<Uri, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        return ContentUriModelLoader(resolverService)
    }

    /**
     * No teardown is needed, since the loaders hold only the shared resolver service.
     */
    override fun teardown() = Unit
}
