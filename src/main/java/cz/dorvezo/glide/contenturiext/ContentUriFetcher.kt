/*
 * Glide data fetcher that opens a content URI through ContentUriResolverService and hands the
 * resulting stream to Glide. Resolving, cancelling and closing are all posted to the main looper,
 * so they run there in the order they were posted, even when Glide calls from a worker thread. The
 * disposable returned by resolveContentUri lets cancel stop a pending resolve, and the stored
 * stream lets cleanup close it.
 */
package cz.dorvezo.glide.contenturiext

import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

import cz.dorvezo.commons.Disposable
import cz.dorvezo.data.contenturi.ContentUriResolverService

import java.io.InputStream

class ContentUriFetcher(
    private val model: Uri,
    private val resolverService: ContentUriResolverService,
) : DataFetcher<InputStream> {

    private val handler = Handler(Looper.getMainLooper())

    private var modelDisposable: Disposable? = null
    private var modelStream: InputStream? = null

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        handler.post {
            modelDisposable = resolverService.resolveContentUri(model) { stream ->
                stream.fold(
                    onSuccess = {
                        modelStream = it
                        callback.onDataReady(it)
                    },
                    onFailure = {
                        callback.onLoadFailed(if (it != null) Exception(it) else {
                            Exception("${javaClass.name}: Failed to load content uri $model")
                        })
                    },
                )
            }
        }
    }

    override fun cleanup() {
        val modelStream = modelStream

        // Close the stream on the main thread.
        if (modelStream != null) {
            // modelStream is not cleared here, so a second cleanup posts another close, and
            // runCatching swallows any error from it.
            handler.post { runCatching { modelStream.close() } }
        }
    }

    override fun cancel() {
        modelDisposable?.let { handler.post { it.dispose() } }
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
