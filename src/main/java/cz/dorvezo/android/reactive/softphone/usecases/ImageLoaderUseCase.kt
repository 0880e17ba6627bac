/*
 * Supplies an image pipeline that turns an image descriptor into a Coil request builder, and
 * rebuilds that pipeline whenever the web client repository reports a non-null default user agent.
 * Until the first user agent arrives, the exposed flow holds a no-op pipeline. Each request sends
 * that user agent as a header and applies a scale transformation, plus tint and background when
 * the descriptor sets them. Uri data goes through a fetcher factory that hands accepted content
 * URIs to a fetcher, which reads the repository's stream.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import android.content.Context
import android.net.Uri
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.transform.Transformation
import cz.dorvezo.android.reactive.softphone.imageloader.ImagePipeline
import cz.dorvezo.android.reactive.softphone.imageloader.transformations.Transformations
import cz.dorvezo.android.reactive.softphone.repository.ContentUriRepository
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.asset.ContentRequest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import okio.buffer
import okio.source

class ImageLoaderUseCase @Inject constructor(coroutineScope: CoroutineScope, webClientRepository: WebClientRepository, private val _contentUriRepository: ContentUriRepository)
{
  /**
   * Eager sharing starts collecting at construction, so a pipeline built from the latest user
   * agent replaces the no-op value as soon as one is emitted.
   */
  val imagePipeline: StateFlow<ImagePipeline> = webClientRepository.defaultUserAgent.filterNotNull().map { userAgent ->
    createImagePipeline(userAgent)
  }.stateIn(coroutineScope, SharingStarted.Eagerly, ImagePipeline.noop())

  internal fun createImagePipeline(userAgent: String): ImagePipeline =
    ImagePipeline { context, imageDescriptor ->
      ImageRequest.Builder(context)
        .data(imageDescriptor.model)
        .transformations(getTransformations(imageDescriptor))
        .fetcherFactory(crateFetcherFactory(context), Uri::class.java)
        .setHeader("User-Agent", userAgent)
    }

  /**
   * Scale is always first, and tint comes before background, so the background is applied to the
   * already-tinted image.
   */
  private fun getTransformations(imageDescriptor: ImageDescriptor): List<Transformation> = buildList {
    add(Transformations.Scale(imageDescriptor.scale))
    imageDescriptor.tint?.also { add(Transformations.Tint(it)) }
    imageDescriptor.background?.also { add(Transformations.Background(it)) }
  }

  // Returns null for URIs the repository does not serve, so other fetchers can handle them
  private fun crateFetcherFactory(context: Context) = Fetcher.Factory<Uri> { data, _, _ ->
    if (!data.isValidContentUri()) {
      return@Factory null
    }

    // The mime type is looked up from the repository while the fetcher is created, once for each
    // request.
    ContentUriFetcher(data.asContentRequest(), context, _contentUriRepository)
  }

  private fun Uri.isValidContentUri(): Boolean {
    return _contentUriRepository.isValidContentUri(this.toString())
  }

  private fun Uri.asContentRequest(): ContentUriRequest {
    return ContentUriRequest(this.toString(), _contentUriRepository.getMimeType(this.toString()))
  }

  /**
   * The mime type stays null when the repository cannot name one, and is passed through unchanged
   * to the fetch result.
   */
  private class ContentUriRequest(override val contentUri: String, val mimeType: String?) : ContentRequest

  private data class ContentUriFetcher(private val contentRequest: ContentUriRequest, private val context: Context, private val contentUriRepository: ContentUriRepository) : Fetcher
  {
    override suspend fun fetch(): FetchResult? {
      // A null stream from the repository yields a null result; otherwise the stream is buffered
      // and reported as coming from memory.
      return contentUriRepository.getContent(contentRequest)?.let { stream ->
        SourceResult(
          source = ImageSource(
            source = stream.source().buffer(),
            context = context
          ),
          mimeType = contentRequest.mimeType,
          dataSource = DataSource.MEMORY
        )
      }
    }
  }
}
