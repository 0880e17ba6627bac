/*
 * Glide data fetcher that loads a named theme image from ThemeAssetRepository and hands Glide its
 * content as an InputStream. loadData launches a coroutine on the main dispatcher, asks the
 * repository for the image and reports either the content stream or a failure to Glide's callback.
 * The fetched AssetContent is kept until cleanup closes it, and cancel cancels the coroutine
 * scope.
 */
package cz.dorvezo.glide.assetimageext

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

import cz.dorvezo.libsoftphone.assets.AssetImageModel
import cz.dorvezo.theme.AssetContent
import cz.dorvezo.theme.ThemeAssetRepository

import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Suppress("detekt.TooGenericExceptionCaught")
internal class AssetImageFetcher(
    private val model: AssetImageModel,
    private val themeAssetRepository: ThemeAssetRepository,
) : DataFetcher<InputStream> {

    /**
     * This scope belongs to the fetcher; once cancel() cancels its Job, coroutines launched in it
     * no longer run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    private var assetContent: AssetContent? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        scope.launch {
            val assetContent = try {
                themeAssetRepository.getImage(model.name)
            } catch (e: Throwable) {
                callback.onLoadFailed(Exception("${javaClass.name}: failed to load ${model.name}", e))
                return@launch
            }

            try {
                // A null result means the repository has no image under that name, which is
                // reported as a failure without a cause.
                if (assetContent == null) {
                    callback.onLoadFailed(Exception("${javaClass.name}: no image for ${model.name}"))
                } else {
                    // The content is kept so that cleanup can close it after Glide has finished
                    // reading the stream.
                    this@AssetImageFetcher.assetContent = assetContent
                    callback.onDataReady(assetContent.content)
                }
            } catch (e: Throwable) {
                callback.onLoadFailed(Exception("${javaClass.name}: failed to load ${model.name}", e))
            }
        }
    }

    override fun cleanup() {
        // Errors while closing are swallowed, and clearing the field makes a repeated cleanup do
        // nothing.
        runCatching { assetContent?.close() }
        assetContent = null
    }

    override fun cancel() = scope.cancel()

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
