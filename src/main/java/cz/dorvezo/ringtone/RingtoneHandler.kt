package cz.dorvezo.ringtone

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.data.RingtoneItem
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.preferences.GuiPreferences
import java.io.IOException

/**
 * Resolves ringtone names to playable ringtones.
 *
 * A name is either a URI (a system or user ringtone, e.g. content://...) or the name of a tone
 * bundled in the app's assets under [RINGTONES_DIRECTORY]. Bundled tones are played from an
 * [AssetFileDescriptor] ([getRingtoneFd]); URIs are played as they are.
 */
class RingtoneHandler private constructor(private val context: Context) {

    /** Titles of system ringtones by URI; looking a title up opens the ringtone, so it is kept. */
    private val titleCache = HashMap<Uri, String>()

    /**
     * The ringtone chosen for all calls in the app settings, or null when none (or "default") is
     * chosen.
     */
    val globalRingtone: RingtoneItem?
        get() {
            if (!Instance.isInitialized()) return null
            val name = GuiPreferences.instance().ringTone.get()
            if (name.isNullOrEmpty() || name == DEFAULT_NAME) return null
            return queryRingtone(RingtoneManager.TYPE_RINGTONE, name)
        }

    /**
     * The device's default ringtone, or null when the device has none.
     */
    val defaultTone: RingtoneItem?
        get() {
            val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                ?: return null
            return RingtoneItem(titleOf(uri), uri)
        }

    /**
     * Finds the ringtone of the given [RingtoneManager] type by [name]: a URI gives that ringtone, any
     * other name a bundled tone (resolved to a file when played). Null for an empty name.
     */
    fun queryRingtone(type: Int, name: String): RingtoneItem? {
        if (name.isEmpty()) return null
        if (name == DEFAULT_NAME) {
            val uri = RingtoneManager.getDefaultUri(type) ?: return null
            return RingtoneItem(titleOf(uri), uri)
        }
        val uri = Uri.parse(name)
        if (!uri.scheme.isNullOrEmpty()) {
            return RingtoneItem(titleOf(uri), uri)
        }
        return RingtoneItem(name, name)
    }

    /**
     * Opens the bundled tone [name] (with or without its file extension), or null when there is no
     * such tone.
     */
    fun getRingtoneFd(name: String): AssetFileDescriptor? = openAsset(RINGTONES_DIRECTORY, name)

    /**
     * A prepared player of the bundled tone [name] from the assets [directory], not yet started.
     *
     * @throws IOException when there is no such tone
     */
    @Throws(IOException::class)
    fun getMediaPlayer(context: Context, directory: String, name: String, attributes: AudioAttributes): MediaPlayer {
        val fd = openAsset(directory, name, context) ?: throw IOException("No tone '$name' in '$directory'")
        return fd.use {
            val player = MediaPlayer()
            try {
                player.apply {
                    setAudioAttributes(attributes)
                    setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    prepare()
                }
            } catch (e: Exception) {
                player.release()
                throw e
            }
        }
    }

    /**
     * Forgets what was looked up, e.g. when the app's data is reset.
     */
    fun reset() {
        synchronized(titleCache) {
            titleCache.clear()
        }
    }

    private fun titleOf(uri: Uri): String {
        synchronized(titleCache) {
            titleCache[uri]?.let { return it }
        }
        val title = runCatching { RingtoneManager.getRingtone(context, uri)?.getTitle(context) }
            .getOrNull()
            ?: uri.lastPathSegment
            ?: uri.toString()
        synchronized(titleCache) {
            titleCache[uri] = title
        }
        return title
    }

    private fun openAsset(directory: String, name: String, context: Context = this.context): AssetFileDescriptor? {
        val assets = context.assets
        val fileName = runCatching { assets.list(directory) }.getOrNull()
            ?.firstOrNull { it == name || it.substringBeforeLast('.') == name }
            ?: return null
        return try {
            assets.openFd("$directory/$fileName")
        } catch (e: IOException) {
            LOG.warning("Cannot open tone $directory/$fileName: ${e.message}")
            null
        }
    }

    companion object {
        private val LOG = Log(RingtoneHandler::class.java)

        /** Assets directory of the bundled ringtones. */
        private const val RINGTONES_DIRECTORY = "ringtones"

        /** The name meaning "no specific ringtone, use the default". */
        private const val DEFAULT_NAME = "default"

        @Volatile
        private var instance: RingtoneHandler? = null

        @JvmStatic
        fun getInstance(): RingtoneHandler =
            instance ?: synchronized(this) {
                instance ?: RingtoneHandler(AndroidUtil.getContext().applicationContext).also { instance = it }
            }
    }
}
