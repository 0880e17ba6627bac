/*
 * Manages a theme unpacked into the cloudtheme folder under the data path: extract replaces that
 * folder with a zip's contents, and apply then loads the colors from theme.xml and the images
 * under drawable into the repository editors. An image is either a single file, a folder of
 * sw-sized variants of which the widest is used, or a folder of state images built into a state
 * list. The lookup extensions take a name with an optional leading "@" and check the repository's
 * named values first, then Resourceflector, whose result is wrapped in a StateFlow that never
 * changes. A newly extracted theme only reaches the repository once apply runs.
 */
package cz.dorvezo.theme

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.AppGlobals
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.ali.res.Resourceflector
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ColorsEditor
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ImagesEditor
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ImagesEditor.ImageState
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ImagesEditor.StateImage
import cz.dorvezo.commons.ColorHexFormat
import cz.dorvezo.commons.parseColorString
import cz.dorvezo.jni.PathsNative
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.util.UnzipUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Provides locations of a theme and various utility functions.
 */
object ThemeUtil {

    private val LOG = Log("Theme")
    private const val THEME_XML = "theme.xml"

    /**
     * Captures the digits of names such as "sw600dp" as group 1, giving 600; "sw600" and
     * "xsw600dp" do not match because exactly two lowercase letters must end the name.
     */
    private val PARSER_SCREEN_WIDTH = Regex("^sw([0-9]+)[a-z]{2}$")

    /**
     * cloudtheme directory in data path.
     */
    @JvmStatic
    val themePath: File by lazy { File(PathsNative.data(), "cloudtheme") }

    /**
     * Evaluated on each read: null when the theme folder is missing, otherwise the result of
     * loading theme.xml inside it.
     */
    private val colorsXml: Xml? get() = themePath.takeIf { it.exists() }?.let { Xml.load(File(it, THEME_XML)) }

    /**
     * Decompresses the theme zip file [zip] into the theme path.
     * @param [zip] Path to theme zip file
     * @return true if extracted, false otherwise.
     */
    @JvmStatic
    fun extract(zip: File): Boolean {
        if (!zip.canRead()) {
            LOG.error("Cannot read theme zip file : %s", zip)
            return false
        }
        LOG.info("Extracting theme from zip file : %s", zip)
        // Removes the existing theme first, so no files from an earlier theme stay mixed with the
        // new ones.
        FileStorageManager.getInstance().delete(themePath)
        return UnzipUtil.unzip(zip, themePath).also { result ->
            if (result) {
                LOG.info("Theme successfully extracted : %s", zip)
            } else {
                LOG.error("Theme extraction failed : %s", zip)
            }
        }
    }

    /**
     * Returns without changes when no theme has been extracted; otherwise colors are applied only
     * if theme.xml loads, and images are applied in either case.
     */
    fun apply(themeRepository: ThemeRepository) {
        if (!themePath.exists()) return
        colorsXml?.let { colorsXml ->
            themeRepository.updateColors {
                applyColors(this, colorsXml)
            }
        }
        val initialApplication = AppGlobals.getInitialApplication()
        themeRepository.updateImages {
            // The initial application is asserted non-null, so a missing one throws here.
            applyProvisionedImages(this, initialApplication!!, themePath)
        }
    }

    /**
     * Only a root named theme is accepted, and each color element under colors needs both name and
     * value attributes; an element missing either is skipped without logging.
     */
    private fun applyColors(editor: ColorsEditor, xml: Xml) {
        if (xml.name != "theme") {
            LOG.error("Invalid $THEME_XML file - root element is not <theme>")
            return
        }
        xml.getChild("colors")?.apply {
            children?.filter { it.name == "color" }?.forEach {
                val name = it.getAttribute("name") ?: return@forEach
                val hexColor = it.getAttribute("value") ?: return@forEach
                // The value is parsed as RGBA hex; a failed parse logs the pair and moves on, so
                // one bad entry does not stop the rest.
                hexColor.parseColorString(ColorHexFormat.RGBA)?.let {
                    editor.genericColor(name, it)
                } ?: LOG.error("Skipping invalid color in theme: %s=%s", name, hexColor)
            }
        }
    }

    private fun applyProvisionedImages(editor: ImagesEditor, context: Context, root: File) {
        val drawableDirectory = root.resolve("drawable")
        // listFiles yields null for a missing or unreadable drawable folder, in which case no
        // images are applied.
        drawableDirectory.listFiles()?.onEach { file -> applySingleProvisionedImage(editor, file, context) }
    }

    /**
     * Each entry runs inside runCatching, so a failure such as an undecodable image is logged and
     * the other entries still apply.
     */
    private fun applySingleProvisionedImage(editor: ImagesEditor, file: File, context: Context) = runCatching {
        if (file.isFile) {
            var name = file.nameWithoutExtension
            val extension = file.extension.lowercase()
            // For "button.9.png" nameWithoutExtension is "button.9", which is trimmed to "button"
            // so that nine-patch and plain images share one naming scheme.
            if (name.endsWith(".9") && extension == "png") {
                name = name.substring(0, name.length - 2)
            }
            // A file named ".9.png" trims to an empty name and is ignored.
            if (name.isNotEmpty()) {
                editor.genericFilesystemDrawable(
                    name,
                    context,
                    file
                )
            }
        } else if (file.isDirectory) {
            // The folder name becomes the drawable name for everything found inside it.
            val name = file.name
            val sizedImages = mutableMapOf<Int, File>()
            val stateImages = mutableMapOf<String, File>()
            val knownImageStates = ImageState.entries.map(ImageState::stateName).toSet()

            // A folder that cannot be listed throws here, which runCatching logs.
            for (resolutionFile in file.listFiles()!!) {
                if (!resolutionFile.isFile) {
                    continue
                }
                val fileName = resolutionFile.nameWithoutExtension
                val extension = resolutionFile.extension.lowercase()
                if (extension != "png") {
                    continue
                }

                val match = PARSER_SCREEN_WIDTH.find(fileName)
                // The screen-width pattern is checked first; file names matching neither pattern
                // are ignored.
                when {
                    match != null -> sizedImages[match.groupValues[1].toInt()] = resolutionFile
                    knownImageStates.contains(fileName) -> stateImages[fileName] = resolutionFile
                }
            }

            // A folder that mixes sized and state images is skipped as a whole.
            if (sizedImages.isNotEmpty() && stateImages.isNotEmpty()) {
                LOG.error("Theme image directory %s contains both sized and state images, skipping", file)
                return@runCatching
            }
            if (sizedImages.isNotEmpty()) {
                // The widest variant wins: sw320dp, sw480dp and sw720dp give keys 320, 480 and
                // 720, so the sw720dp file is used. Names with the same width, such as sw600dp and
                // sw600px, share one key, and the one listed later replaces the earlier.
                val largest = sizedImages.maxByOrNull { it.key }?.value
                if (largest != null) {
                    editor.genericFilesystemDrawable(name, context, largest)
                }
            }
            if (stateImages.isNotEmpty()) {
                // States are added in a fixed order (disabled, pressed, activated, default),
                // whatever order the files were listed in, and absent states are left out.
                val images = mutableListOf<StateImage>()
                stateImages[ImageState.Disabled.stateName]?.let {
                    // A file that fails to load throws before genericStateListDrawable is reached,
                    // so nothing is registered for this folder.
                    images += disabledFile(context, it)
                }
                stateImages[ImageState.Pressed.stateName]?.let {
                    images += pressedFile(context, it)
                }
                stateImages[ImageState.Activated.stateName]?.let {
                    images += activatedFile(context, it)
                }
                stateImages[ImageState.Default.stateName]?.let {
                    images += defaultFile(context, it)
                }
                editor.genericStateListDrawable(name, images)
            }
        }
    }.onFailure { e ->
        LOG.error("Failed to apply provisioned image from file: %s: %s", file, e)
    }

    /**
     * Resets the loaded localized strings so that they are loaded again.
     */
    @JvmStatic
    fun translationsHotReload() {
        LOG.info("Refreshing translations")
        // Only clears the loader's cached strings; they are read again on next use.
        AndroidUtil.stringsLoader.reset()
    }

    /**
     * Each of the four state helpers pairs one fixed ImageState with the drawable that
     * drawableFromPath decodes from the file.
     */
    @Throws(FileNotFoundException::class)
    fun disabledFile(context: Context, path: File): StateImage {
        return StateImage(ImageState.Disabled, drawableFromPath(context, path))
    }

    @Throws(FileNotFoundException::class)
    fun pressedFile(context: Context, path: File): StateImage {
        return StateImage(ImageState.Pressed, drawableFromPath(context, path))
    }

    @Throws(FileNotFoundException::class)
    fun activatedFile(context: Context, path: File): StateImage {
        return StateImage(ImageState.Activated, drawableFromPath(context, path))
    }

    @Throws(FileNotFoundException::class)
    fun defaultFile(context: Context, path: File): StateImage {
        return StateImage(ImageState.Default, drawableFromPath(context, path))
    }

    /**
     * A missing file throws FileNotFoundException from FileInputStream, and a null decode result
     * becomes IllegalArgumentException; use closes the stream in both cases.
     */
    @Throws(FileNotFoundException::class)
    fun drawableFromPath(context: Context, path: File) =
        FileInputStream(path).use {
            Drawable.createFromResourceStream(context.resources, null, it, null)
                ?: throw IllegalArgumentException("File $path could not be loaded as drawable")
        }

    fun ThemeRepository.findThemeColorByName(
        context: Context,
        name: String?
    ): StateFlow<Int>? {
        if (name == null) {
            return null
        }

        val key = name.removePrefix("@")
        val namedColor = getNamedColor(key)
        if (namedColor != null) {
            return namedColor
        } else {
            val resourceFlectorColor = Resourceflector.getColor(context, key)
            if (resourceFlectorColor != null) {
                return MutableStateFlow(resourceFlectorColor)
            }
        }
        return null
    }

    @JvmStatic
    fun ThemeRepository.findThemeColorLiveDataByName(
        context: Context, name: String?
    ): LiveData<Int>? {
        // Converts the found flow to LiveData; a null lookup stays null.
        return findThemeColorByName(context, name)?.asLiveData()
    }

    @JvmStatic
    fun findThemeStringByName(context: Context, name: String?): String? {
        if (name == null) return null

        if (!name.startsWith("@")) {
            return name
        }

        val key = name.removePrefix("@")
        return Resourceflector.getString(context, key)
    }

    /**
     * Same lookup order as findThemeColorByName, applied to drawables: a repository image flow
     * first, then a Resourceflector drawable wrapped in a fixed flow.
     */
    fun ThemeRepository.findThemeImageByName(
        context: Context,
        name: String?
    ): StateFlow<Drawable>? {
        if (name == null) {
            return null
        }
        val key = name.removePrefix("@")
        val namedImage = getNamedImage(key)
        if (namedImage != null) {
            return namedImage
        } else {
            val resourceFlectorImage = Resourceflector.getDrawable(context, key)
            if (resourceFlectorImage != null) {
                return MutableStateFlow(resourceFlectorImage)
            }
        }
        return null
    }

    @JvmStatic
    fun ThemeRepository.findThemeImageLiveDataByName(
        context: Context, name: String?
    ): LiveData<Drawable>? {
        // A null lookup stays null; otherwise the flow is exposed as LiveData.
        return findThemeImageByName(context, name)?.asLiveData()
    }
}
