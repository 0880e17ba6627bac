/*
 * Glide model loader for Uri models that the resolver service accepts, keyed by the whole URI and
 * read by a new ContentUriFetcher.
 */
package cz.dorvezo.glide.contenturiext

import android.net.Uri

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

import cz.dorvezo.data.contenturi.ContentUriResolverService

import java.io.InputStream

class ContentUriModelLoader(
    private val resolverService: ContentUriResolverService,
) : ModelLoader<Uri, InputStream> {

    override fun buildLoadData(
        model: Uri,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(
            ObjectKey(model),
            ContentUriFetcher(model, resolverService)
        )
    }

    /**
     * URIs rejected here are left for Glide's other registered loaders to handle.
     */
    override fun handles(model: Uri): Boolean = resolverService.isValidContentUri(model)
}
