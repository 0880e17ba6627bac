/*
 * Keeps the media attachments of one message, keyed by item id, and checks each against size
 * limits read from the chosen account. Added items are stored as PENDING and published through
 * LiveData. One coroutine then marks them IN_PROCESS, reads each file's name and size in parallel,
 * and compresses images that exceed the limits. Results are written back only for ids still in the
 * map, so items deleted meanwhile stay gone. The coroutine runs in the owner's lifecycleScope,
 * which uses the main thread, so map and LiveData updates happen there; file work moves to
 * Dispatchers.Default.
 */
package cz.dorvezo.softphone.message.mvxview

import android.net.Uri
import android.text.TextUtils

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.filestorage.FileUtil
import cz.dorvezo.libsoftphone.internal.MediaType
import cz.dorvezo.libsoftphone.media.compressors.CompressorFileParams
import cz.dorvezo.libsoftphone.media.compressors.ImageCompressor
import cz.dorvezo.softphone.message.data.GalleryItem
import cz.dorvezo.softphone.message.data.MediaItem
import cz.dorvezo.util.Types

import java.io.FileOutputStream

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageMediaPresenter(
    owner: LifecycleOwner,
    accountId: String?
) : BaseObservablePresenterMvx<MessageMediaPresenter.Listener>(owner) {
    private val processingScope: LifecycleCoroutineScope = owner.lifecycleScope
    // Parent of the media processing coroutines only, so cancelling them leaves the owner's other
    // coroutines running.
    private val processingParent = SupervisorJob(processingScope.coroutineContext[Job])
    /**
     * Maps an item id to its current verify or compress job, so deleting one item cancels only
     * that item's work; the entry is removed once the job's result is collected.
     */
    private val processingJobs: MutableMap<String, Job> = mutableMapOf()

    private val imageCompressor: ImageCompressor = ImageCompressor()

    /**
     * Replaced together with imageSizeParams in updateAccount; the upload limit is read from here,
     * while image checks and the compressor read imageSizeParams.
     */
    private var mmmsgProperties = MmmsgProperties.EMPTY
    private var imageSizeParams = ImageCompressor.CompressionParams(null, null, "")
    /**
     * The map is the source of truth; the LiveData only ever receives a snapshot of its values, in
     * insertion order.
     */
    private val mediaMap: MutableMap<String, MediaItemState> = mutableMapOf()
    private val mediaItemsInfoLiveData = MutableLiveData<List<MediaItemState>>()

    private data class MmmsgProperties(
        val maxUploadSizeBytes: Int?,
        val maxImageSizeBytes: Int?,
        val maxImageResolution: Int?,
        val preferredCompressFormats: String?
    ) {
        fun toCompressionParams(): ImageCompressor.CompressionParams {
            return ImageCompressor.CompressionParams(
                maxImageSizeBytes,
                maxImageResolution,
                preferredCompressFormats
            )
        }

        companion object {

            val EMPTY = MmmsgProperties(null, null, null, null)
        }
    }

    /**
     * Runs after the fields above are initialised, which updateAccount needs; the map is still
     * empty here, so the only effect besides loading limits is publishing an empty list.
     */
    init {
        updateAccount(accountId)
    }

    /**
     * An empty or unknown account yields all-null limits, so nothing is rejected. Example: upload
     * 500 and image 1000 kilobytes give 512000 and 1024000 bytes, and the image limit is cut to
     * 512000; with the image value unset it is also 512000; with only image 300 set it is 307200.
     */
    private fun getMmmsgProperties(accountId: String?): MmmsgProperties {
        if (TextUtils.isEmpty(accountId)) {
            return MmmsgProperties.EMPTY
        }

        val account = Instance.Registration.getAccount(accountId)
            ?: return MmmsgProperties.EMPTY

        val maxUploadSizeBytes = Types.toInt(account.getString("mmmsgMaxUploadSizeInKilobytes"))
            ?.times(KILOBYTE_TO_BYTE)
        // The image limit never exceeds the upload limit and falls back to it when unset
        val maxImageSizeBytes = Types.toInt(account.getString("mmmsgMaxImageSizeInKilobytes"))
            ?.times(KILOBYTE_TO_BYTE)?.let { Math.min(it, maxUploadSizeBytes ?: it) }
            ?: maxUploadSizeBytes

        return MmmsgProperties(
            maxUploadSizeBytes = maxUploadSizeBytes,
            maxImageSizeBytes = maxImageSizeBytes,
            maxImageResolution = Types.toInt(account.getString("mmmsgImageResolution")),
            preferredCompressFormats = Types.toString(account.getString("mmmsgImageCompressionPreferredFormat"))
        )
    }

    fun updateAccount(accountId: String?) {
        mmmsgProperties = getMmmsgProperties(accountId)
        imageSizeParams = mmmsgProperties.toCompressionParams()
        refreshMediaItems()
    }

    fun getMaxUploadSizeBytes() = mmmsgProperties.maxUploadSizeBytes
    fun getMaxImageUploadSizeBytes() = mmmsgProperties.maxImageSizeBytes

    fun getMediaItemsInfoLiveData(): LiveData<List<MediaItemState>> = mediaItemsInfoLiveData

    fun getMediaItemsInfo() = mediaItemsInfoLiveData.value.orEmpty()

    fun getGalleryItems() = mediaItemsInfoLiveData.value?.map { GalleryItem(it.mediaItem.uri) }.orEmpty()

    fun hasMediaItems() = mediaItemsInfoLiveData.value.isNullOrEmpty().not()

    fun addMedia(item: GalleryItem) {
        addMedia(listOf(item))
    }

    fun addMedia(items: List<GalleryItem>) {
        if (items.isEmpty()) {
            return
        }

        addMediaItems(items.map(::createMediaItemState))
    }

    /**
     * Removing the id from the map first means a result that arrives later is dropped by the
     * containsKey check in process.
     */
    fun deleteMediaItem(item: MediaItem) {
        mediaMap.remove(item.id)
        processingJobs.remove(item.id)?.cancel()
        updateMediaItemsData()
    }

    /**
     * filter builds a separate list, so deleting from the map while iterating it is fine.
     */
    fun clearErrorMediaItems() {
        mediaMap.values.filter { it.processState.isError() }
            .forEach { errorItem -> deleteMediaItem(errorItem.mediaItem) }

        updateMediaItemsData()
    }

    fun clearAllMediaItems() {
        cancelMediaItemsProcessing()
        mediaMap.clear()
        updateMediaItemsData()
    }

    /**
     * Items whose id is already present are skipped, so adding the same item twice keeps the first
     * state and starts no new processing.
     */
    private fun addMediaItems(mediaItemsStates: List<MediaItemState>) {
        val newMediaItemsStates = mediaItemsStates.filter { mediaMap.containsKey(it.mediaItem.id).not() }
        if (newMediaItemsStates.isEmpty()) {
            return
        }
        mediaMap.putAll(newMediaItemsStates.associateBy { it.mediaItem.id })
        updateMediaItemsData()

        processMediaItems(newMediaItemsStates)
    }

    /**
     * The snapshot is taken before clearAllMediaItems empties the map. Every item is reset to
     * PENDING so it is checked again under the new limits, keeping its current MediaItem,
     * including any uri already replaced by compression.
     */
    private fun refreshMediaItems() {
        val mediaItemStates = mediaMap.values.map { it.copy(processState = ProcessState.PENDING) }
        clearAllMediaItems()

        addMediaItems(mediaItemStates)
    }

    private fun processMediaItems(mediaItems: List<MediaItemState>) {
        // Launched as a child of processingParent so cancelMediaItemsProcessing can stop it.
        // Verification output feeds compression, so only images that verify left IN_PROCESS are
        // compressed.
        processingScope.launch(processingParent) {
            mediaMap.putAll(
                mediaItems.map { it.copy(processState = ProcessState.IN_PROCESS) }
                    .associateBy { it.mediaItem.id }
            )
            updateMediaItemsData()

            mediaItems.let { verifyMediaItems(it) }.let { compressMediaItems(it) }
        }
    }

    private suspend fun verifyMediaItems(verifyItems: List<MediaItemState>): List<MediaItemState> {
        return verifyItems.process(::verify)
    }

    /**
     * Returns an empty list without opening a coroutine scope when no image needs compression.
     */
    private suspend fun compressMediaItems(compressItems: List<MediaItemState>): List<MediaItemState> {
        return compressItems
            .filter { it.processState == ProcessState.IN_PROCESS && it.mediaItem.mediaType == MediaType.IMAGE }
            .takeIf { it.isNotEmpty() }
            ?.process(::compress)
            ?: emptyList()
    }

    /**
     * Each item gets its own async job, awaited in list order. When deleteMediaItem cancels one
     * job, its await throws CancellationException; ensureActive rethrows only if this whole
     * coroutine is cancelled, otherwise that item is just dropped. The LiveData is updated once
     * per batch, not once per item.
     */
    private suspend fun List<MediaItemState>.process(action: suspend (MediaItemState) -> MediaItemState): List<MediaItemState> {
        return coroutineScope {
            map { item ->
                async { action(item) }.also { processingJobs[item.mediaItem.id] = it }
            }.mapNotNull { deferred ->
                try {
                    deferred.await()
                } catch (_: CancellationException) {
                    ensureActive()
                    null
                }
            }
                .onEach { processedItem ->
                    processingJobs.remove(processedItem.mediaItem.id)
                    if (mediaMap.containsKey(processedItem.mediaItem.id)) {
                        mediaMap[processedItem.mediaItem.id] = processedItem
                    }
                }
                .also { updateMediaItemsData() }
        }
    }

    private suspend fun verify(mediaItemState: MediaItemState): MediaItemState =
        withContext(Dispatchers.Default) {
            val updatedMediaItem = updateMetadata(mediaItemState.mediaItem)

            mediaItemState.copy(
                mediaItem = updatedMediaItem,
                processState = updatedMediaItem.getProcessState()
            )
        }

    /**
     * A valid size gives READY; an oversized image stays IN_PROCESS so compressMediaItems picks it
     * up; any other oversized or unreadable file gives ERROR.
     */
    private fun MediaItem.getProcessState(): ProcessState =
        when {
            isSizeValid -> ProcessState.READY
            mediaType == MediaType.IMAGE -> ProcessState.IN_PROCESS
            else -> ProcessState.ERROR
        }

    /**
     * Metadata is read again from the compressed file's uri. A null at any step, whether the cache
     * file, the uri or a compressor failure, yields ERROR. The new size is not checked against the
     * limit again.
     */
    private suspend fun compress(mediaItemState: MediaItemState): MediaItemState =
        withContext(Dispatchers.Default) {
            val compressedMediaItem = FileStorageManager.getInstance()
                .getUri(compressImage(mediaItemState.mediaItem.uri))
                ?.let { uri ->
                    updateMetadata(mediaItemState.mediaItem.copy(uri = uri))
                }

            if (compressedMediaItem != null) {
                mediaItemState.copy(
                    mediaItem = compressedMediaItem,
                    processState = ProcessState.READY
                )
            } else {
                mediaItemState.copy(processState = ProcessState.ERROR)
            }
        }

    private fun updateMetadata(mediaItem: MediaItem): MediaItem =
        mediaItem.run { copy(metaData = metaData.copy(uri.fileName, uri.fileSize)) }

    /**
     * Builds a cache file named after the source's base name with the preferred format's
     * extension. It copies the source bytes into it and compresses in place. The result is the
     * compressor's resultFile, or null if the cache file cannot be created or compression throws.
     */
    private fun compressImage(uri: Uri) = run {
        val outputFile = FileUtil.getFileNameWithoutExtension(
            uri.toLocalFileName()
        ).run {
            "$this.${imageSizeParams.preferredImageFormat.toExtension()}"
        }.let { fileName ->
            FileStorageManager.getInstance().createCacheFile(fileName)
        }?: return@run null


        FileStorageManager.getInstance().getInputStream(uri)?.use {
                inputStream ->
            FileUtil.copy(inputStream, FileOutputStream(outputFile))
        }


        CompressorFileParams(outputFile).also { compressorFileParams ->
            try {
                imageCompressor.compress(compressorFileParams, imageSizeParams)
            } catch (_: Exception) {
                return@run null
            }
        }.resultFile
    }

    /**
     * Falls back to a localised placeholder when no name can be resolved, so the metadata never
     * holds a null name.
     */
    private val Uri.fileName: String
        get() = (if (isVirtualFile) FileUtil.getVirtualFileNameFromUri(AndroidUtil.getContext(), this) else toLocalFileName())
            ?: AndroidUtil.getResources().getString(R.string.unknown_file_name)

    private fun Uri.toLocalFileName() = FileUtil.getFileNameFromUri(AndroidUtil.getContext(), this)

    private val Uri.fileSize: Long
        get() = FileStorageManager.getInstance().run { if (isVirtualFile) getVirtualFileSize(this@fileSize) else getFileSize(this@fileSize) }

    private val Uri.isVirtualFile: Boolean
        get() = FileUtil.isVirtualFile(this)

    private val MediaItem.isSizeValid: Boolean
        get() = when {
            metaData.isEmpty -> false
            mediaType == MediaType.IMAGE -> isImageSizeValid
            else -> isOtherSizeValid
        }

    /**
     * Without an upload limit every file passes; otherwise the size must be strictly below it, so
     * a 512000 byte file fails a 512000 byte limit.
     */
    private val MediaItem.isOtherSizeValid: Boolean
        get() = if (mmmsgProperties.maxUploadSizeBytes == null) {
            true
        } else mmmsgProperties.maxUploadSizeBytes!! > metaData.fileSize

    // A configured resolution limit always sends the image through compression
    private val MediaItem.isImageSizeValid: Boolean
        get() = if (imageSizeParams.maxResolution > 0) {
            false
        } else if (imageSizeParams.maxSizeBytes <= 0) {
            // A size limit of zero or below counts as none; otherwise the file must be strictly
            // smaller, so 400000 bytes passes a 409600 limit.
            true
        } else imageSizeParams.maxSizeBytes > metaData.fileSize

    /**
     * Uses setValue, which LiveData only allows on the main thread.
     */
    private fun updateMediaItemsData() {
        mediaItemsInfoLiveData.value = mediaMap.values.toList()
    }

    private fun cancelMediaItemsProcessing() {
        // Only the media processing coroutines are cancelled; other coroutines of the owner keep
        // running.
        processingParent.cancelChildren()
        // The cancelled jobs' entries are dropped so later deletes do not cancel stale jobs.
        processingJobs.clear()
    }

    private fun createMediaItemState(galleryItem: GalleryItem) =
        MediaItemState(
            mediaItem = MediaItem(galleryItem.uri, galleryItem.mediaType),
            processState = ProcessState.PENDING
        )

    data class MediaItemState(
        val mediaItem: MediaItem,
        val processState: ProcessState,
    )

    enum class ProcessState {
        PENDING,
        READY,
        IN_PROCESS,
        ERROR;

        // PENDING also counts as in process, so items not yet picked up by the coroutine are
        // treated as still being worked on.
        fun isInProcess() = this == PENDING || this == IN_PROCESS
        fun isError() = this == ERROR
        fun isReady() = this == READY
    }

    companion object {
        private val LOG = Log(MessageMediaPresenter::class.java)

        /**
         * Converts the account's kilobyte settings to bytes; the product is an Int and is not
         * checked for overflow.
         */
        private const val KILOBYTE_TO_BYTE = 1024
    }

    interface Listener
}
