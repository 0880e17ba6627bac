package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import cz.dorvezo.android.reactive.softphone.screen.picker.media.ChooserConfig
import cz.dorvezo.android.reactive.softphone.screen.picker.media.ChooserOption
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaType
import cz.dorvezo.android.reactive.softphone.screen.picker.media.PickMode
import cz.dorvezo.android.reactive.softphone.screen.picker.media.PickerConfig
import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientFeature

/**
 * WebView file input prompt.
 * Feature that handles file chooser requests (e.g. `<input type="file">`) by translating them
 * into a [ChooserConfig] and passing it to the [Callback].
 */
class FileChooser(
    private val mimeTypeFilter: (List<MediaType.Mime>) -> List<MediaType.Mime> = DEFAULT_MIME_TYPE_FILTER,
    private val callback: Callback
) : WebChromeClientFeature.FileChooserRequest {

    /**
     * Response callback.
     * Provides [Request] containing the [ChooserConfig] for the picker screen and the
     * [ValueCallback] forwarding the result back to WebView.
     *
     * Also provides methods for creating [Uri]s where captured images and videos should be stored.
     */
    interface Callback {
        /**
         * Handles a chooser request created from the WebView file chooser params.
         */
        fun onRequest(request: Request)

        /**
         * Returns a [Uri] pointing at a temporary file where the captured image should be stored.
         *
         * See [createVideoCaptureUri] for capturing a video.
         */
        fun createImageCaptureUri(): Uri

        /**
         * Returns a [Uri] pointing at a temporary file where the captured video should be stored.
         *
         * See [createImageCaptureUri] for capturing a photo.
         */
        fun createVideoCaptureUri(): Uri
    }

    /**
     * Chooser request: a [ChooserConfig] describing what options to present and a [ValueCallback]
     * to receive the picked Uris.
     *
     * @property chooserConfig picker configuration derived from the file chooser params.
     * @property filePathCallback callback for returning picker result.
     */
    data class Request(
        val chooserConfig: ChooserConfig,
        val filePathCallback: ValueCallback<Array<Uri>>,
    )

    /**
     * Returning true tells WebView the request is handled here, so whoever receives the Request
     * owns filePathCallback and must answer it.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        callback.onRequest(
            Request(
                chooserConfig = fileChooserParams.toChooserConfig(),
                filePathCallback = filePathCallback
            )
        )
        return true
    }

    /**
     * [ChooserConfig] with image capture, video capture and media picking options,
     * leaving out the options that don't apply.
     */
    private fun WebChromeClient.FileChooserParams.toChooserConfig(): ChooserConfig {
        // Options are ordered image capture, video capture, then picking; listOfNotNull drops the
        // capture options that don't apply, and picking is always present.
        return ChooserConfig(title?.toString().orEmpty(), listOfNotNull(
            resolveImageCapture(),
            resolveVideoCapture(),
            resolveMediaPicker(),
        ))
    }

    /**
     * [ChooserOption] that handles image capture.
     */
    private fun WebChromeClient.FileChooserParams.resolveImageCapture(): ChooserOption? {
        // Capture is offered only when the page asks for it and names at least one type; unlike
        // picking, there is no fallback to all types.
        if (!isCaptureEnabled) return null
        val mediaTypes = getMediaTypes()
        if (mediaTypes.isEmpty()) return null
        // Substring match on the filtered types, e.g. "image/png" qualifies; the first match
        // returns, so several image types still give one option.
        mediaTypes.forEach { mime ->
            if ("image" in mime.mimeType) return ChooserOption.from_single(MediaPickerContracts.CaptureMedia.Image(callback::createImageCaptureUri))
        }
        return null
    }

    /**
     * [ChooserOption] that handles video capture.
     */
    private fun WebChromeClient.FileChooserParams.resolveVideoCapture(): ChooserOption? {
        if (!isCaptureEnabled) return null
        val mediaTypes = getMediaTypes()
        if (mediaTypes.isEmpty()) return null
        mediaTypes.forEach { mime ->
            if ("video" in mime.mimeType) return ChooserOption.from_single(MediaPickerContracts.CaptureMedia.Video(callback::createVideoCaptureUri))
        }
        return null
    }

    /**
     * [ChooserOption] that handles [MediaType] picking.
     */
    private fun WebChromeClient.FileChooserParams.resolveMediaPicker() : ChooserOption {
        // An empty accept list, or one the filter emptied, means any media, e.g. a plain `<input
        // type="file">`.
        val types: Set<MediaType> = getMediaTypes().takeIf { it.isNotEmpty() } ?: setOf(MediaType.All)
        val mode = if (isMultiSelect()) PickMode.Multiple() else PickMode.Single
        return ChooserOption.from_multiple(MediaPickerContracts.PickMedia.WithConfig(PickerConfig(
            types,
            mode,
        )))
    }

    /**
     * Media types available from input specification, passed through [mimeTypeFilter].
     */
    private fun WebChromeClient.FileChooserParams.getMediaTypes(): Set<MediaType> {
        // If the intent has no EXTRA_MIME_TYPES array, the result is an empty set.
        val intent = createIntent()
        val mimeTypes = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)
            ?.map { MediaType.Mime(it) }

        // The filter sees the raw list, duplicates included; the set removes them afterwards.
        return mimeTypes?.let(mimeTypeFilter)?.toSet() ?: emptySet()
    }

    /**
     * Mode of file chooser -- whether it supports multi file selection or not.
     */
    private fun WebChromeClient.FileChooserParams.isMultiSelect(): Boolean {
        return mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
    }

    companion object {
        /**
         * Default filter keeps lowercase type/subtype strings, e.g. "image/png" or "video/mp4";
         * extensions such as ".pdf" and uppercase "IMAGE/PNG" are dropped.
         */
        val DEFAULT_MIME_TYPE_FILTER: (List<MediaType.Mime>) -> List<MediaType.Mime> = { mimeTypes ->
            buildList {
                mimeTypes.forEach { mimeType ->
                    if (mimeType.mimeType.isNotEmpty() && mimeType.mimeType.matches(Regex("^[a-z]+/[a-z0-9.+;-]+$"))) {
                        add(mimeType)
                    }
                }
            }
        }
    }
}
