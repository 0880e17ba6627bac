/*
 * Colors and images are handled in two parallel halves. Each half exposes its whole provider as a
 * state flow, one flow per enum entry or per free-form name, live-data wrappers over those flows,
 * and an update call that runs an editor lambda. Reads go only through read-only flows, so changes
 * go through updateColors and updateImages. Named lookups return nullable flows, and their
 * live-data wrappers pass that null through.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.commons.ColorHexFormat
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.StateFlow

/**
 * Provides theme colors and images, observable as flows or live data, and allows editing them.
 */
interface ThemeRepository {

    val colors: StateFlow<ColorsProvider>

    fun getColor(color: Theme.Colors): StateFlow<Int>

    fun getNamedColor(name: String): StateFlow<Int>?

    fun getColorLiveData(color: Theme.Colors): LiveData<Int?> =
        getColor(color).asLiveData()

    /**
     * Returns null without creating live data when the name yields no flow.
     */
    fun getNamedColorLiveData(name: String): LiveData<Int?>? =
        getNamedColor(name)?.asLiveData()

    /**
     * The lambda runs with a ColorsEditor receiver, so callers call colorInt, hex or genericColor
     * directly inside it.
     */
    fun updateColors(editor: ColorsEditor.() -> Unit)



    val images: StateFlow<ImagesProvider>

    fun getImage(image: Theme.Images): StateFlow<Drawable>

    fun getNamedImage(name: String): StateFlow<Drawable>?

    fun getImageLiveData(image: Theme.Images): LiveData<Drawable> =
        getImage(image).asLiveData()

    fun getNamedImageLiveData(name: String): LiveData<Drawable?>? =
        getNamedImage(name)?.asLiveData()

    fun updateImages(editor: ImagesEditor.() -> Unit)




    interface ColorsEditor {
        fun colorInt(color: Theme.Colors, value: Int)
        fun hex(color: Theme.Colors, value: String, format: ColorHexFormat)
        fun genericColor(name: String, value: Int)
    }

    interface ImagesEditor {
        fun drawable(image: Theme.Images, drawable: Drawable)
        fun genericDrawable(name: String, drawable: Drawable)

        fun resourcesDrawable(image: Theme.Images, context: Context, @DrawableRes resId: Int)

        fun stateListDrawable(
            image: Theme.Images,
            states: List<StateImage>
        )
        fun genericStateListDrawable(
            name: String,
            states: List<StateImage>
        )

        /**
         * Kotlin callers are not forced to catch this, but the annotation makes Java callers
         * handle it.
         */
        @Throws(FileNotFoundException::class)
        fun genericFilesystemDrawable(name: String, context: Context, path: File)


        /**
         * stateName gives each state its lowercase string key.
         */
        enum class ImageState(val stateName: String) {
            Default("default"),
            Disabled("disabled"),
            Pressed("pressed"),
            Activated("activated"),
        }
        data class StateImage(
            val state: ImageState,
            val drawable: Drawable,
        )
    }
}
