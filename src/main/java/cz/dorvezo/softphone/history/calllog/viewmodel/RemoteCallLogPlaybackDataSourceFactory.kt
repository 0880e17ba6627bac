/*
 * Builds the Media3 data source factory used for recording playback by delegating to an OkHttp
 * factory whose client has a single interceptor. The interceptor first rewrites every request
 * through RemoteCallLogRequestBuilder, so any negative-cache key is the rewritten request's URL.
 * The companion holds the synthetic 404 response and the helpers that write and test cache
 * entries.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * DataSource.Factory for playback in ExoPlayer, that creates negative cache entry when
 * server responds on recording URL with 404. For the future request DataSource creation
 * will fail until negative cache entry exists to prevent loading from network.
 *
 * negativeCache is optional
 */
@UnstableApi
internal class RemoteCallLogPlaybackDataSourceFactory(
    requestBuilder: RemoteCallLogRequestBuilder,
    negativeCache: Cache? = null
) : DataSource.Factory by OkHttpDataSource.Factory(
    OkHttpClient.Builder().addInterceptor { chain ->
        val request = requestBuilder.newBuilder(chain.request()).build()
        when {
            // A known-missing URL gets a locally built 404 and chain.proceed is never called, so
            // no network traffic happens.
            negativeCache != null && isCached(negativeCache, request.url.toString()) -> resourceNotFound(
                request
            )

            else -> {
                val response = chain.proceed(request)

                // Only a 404 is remembered. Other error codes and successful responses pass
                // through without touching the cache.
                if (negativeCache != null && response.code == CODE_RESOURCE_NOT_FOUND) {
                    createNegativeCacheEntry(negativeCache, request.url.toString())
                }
                response
            }
        }
    }.build()
) {
    companion object {
        const val CODE_RESOURCE_NOT_FOUND = 404
        const val CODE_RESOURCE_FETCHING = 425

        /**
         * The response carries the original request, the 404 code and an empty text body, so
         * callers handle it like a real server 404.
         */
        fun resourceNotFound(request: Request): Response {
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(CODE_RESOURCE_NOT_FOUND)
                .message("Recording not found")
                .body(
                    "".toResponseBody("text/plain".toMediaType())
                ).build()
        }

        fun createNegativeCacheEntry(cache: Cache, url: String) {
            // The early return keeps a second 404 for the same URL from writing a duplicate span.
            if (isCached(cache, url)) return

            // The entry's content is only a marker: for a 40-character URL, a 40-byte span holding
            // the URL bytes is stored at position 0 under the URL key.
            val data = url.toByteArray()
            val cacheFile = cache.startFile(url, 0, data.size.toLong())

            cacheFile.writeBytes(data)
            // The span becomes visible to getCachedSpans only after commitFile with the same
            // length that startFile reserved.
            cache.commitFile(cacheFile, data.size.toLong())
        }

        fun isCached(cache: Cache, url: String): Boolean {
            // Any span under the key counts, whatever its length or content.
            return cache.getCachedSpans(url).isNotEmpty()
        }
    }
}
