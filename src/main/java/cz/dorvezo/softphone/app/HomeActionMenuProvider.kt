package cz.dorvezo.softphone.app

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import cz.dorvezo.glide.assetext.asStateListImageAsset
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.softphone.app.usecase.HomeScreenConfigUseCase
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.FunctionsButtonState
import cz.dorvezo.util.Units
import cz.dorvezo.util.digestSHA1ToInt
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class HomeActionMenuProvider(
    context: Context,
    useCase: HomeScreenConfigUseCase,
) {
    /**
     * Glide image request manager that will be used to load state list image assets for custom functions buttons.
     */
    private val imageLoader = Glide.with(context).asStateListImageAsset()

    /**
     * Main action menu menuItems. Each FunctionsButtonInfo is transformed to the [HomeActionMenuItem].
     */
    private val menuItems = useCase.getCustomActionButtons()
        .mapLatest { toMenuItems(it) }
        .asLiveData()

    /**
     * The current content for the main action menu.
     */
    val actionMenu: LiveData<List<HomeActionMenuItem>> get() = menuItems

    /**
     * Transform the list of [FunctionsButtonInfo] provided by [HomeScreenConfigUseCase] to
     * the [HomeActionMenuItem]s that we can display in our action menu
     */
    private suspend fun toMenuItems(list: List<FunctionsButtonInfo>): List<HomeActionMenuItem> {
        // Each icon load suspends, so items are built one after another and the result keeps the
        // input order.
        return list.map { item -> toMenuItem(item) }
    }

    /**
     * Transform a [FunctionsButtonInfo] provided by [HomeScreenConfigUseCase] to
     * the [HomeActionMenuItem] that we can display in our action menu
     */
    private suspend fun toMenuItem(info: FunctionsButtonInfo): HomeActionMenuItem {
        // The id is a SHA-1 digest of the info's string form folded to an Int, so infos with equal
        // string forms get the same id on every list update.
        val id = info.toString().digestSHA1ToInt()
        // Without a Normal-state label, the content description becomes the title.
        val title = info.label.asString() ?: info.contentDescription
        // Without an icon map no Glide request is made and the item has no icon.
        val icon = info.icon?.let { asDrawable(it) }

        return HomeActionMenuItem(
            id = id,
            title = title,
            icon = icon,
            action = {
                info.onClick?.action?.invoke()
            }
        )
    }

    /**
     * Extract functions button text label for action menu from map of FunctionsButtonInfo labels.
     * Only the [FunctionsButtonState.Normal] label is extracted.
     * Returns null when such label cannot be found.
     */
    private fun Map<FunctionsButtonState, String>.asString(): String? {
        return get(FunctionsButtonState.Normal)
    }

    /**
     * Load [FunctionsButtonInfo]'s state list image asset into drawable, suspending until
     * Glide delivers the result.
     */
    private suspend fun asDrawable(map: Map<FunctionsButtonState, ImageAssetDescriptor>): Drawable? {
        // Suspends until the target reports a result. A failed or cleared load resumes with
        // Glide's error or placeholder drawable, which may be null.
        return suspendCancellableCoroutine { continuation ->
            val target = IconTarget { icon ->
                val iconWrapper = icon?.let { IconDrawableDelegate(it) }
                continuation.resume(iconWrapper)
            }

            imageLoader.loadStateListImageAsset(map.toStateListImageAsset())
                .into(target)

            // When the coroutine is cancelled, for example because mapLatest received a newer
            // button list, the Glide request is cleared so the target stops receiving results.
            continuation.invokeOnCancellation {
                imageLoader.clear(target)
            }
        }
    }

    /**
     * Our [ImageAssetDescriptor]s use Functions library's [FunctionsButtonState] as keys.
     * We need to convert them to [IntArray]s, which can be understood by Glide.
     */
    private fun Map<FunctionsButtonState, ImageAssetDescriptor>.toStateListImageAsset(): Map<IntArray, ImageAssetDescriptor> {
        // IntArray keys compare by reference, so distinct spec arrays stay separate entries even
        // when their contents are equal.
        return mapKeys { it.key.stateSpec }
    }

    /**
     * Data structure for an action menu item. [title] and [icon] properties are displayed
     * as menu labels, and [action] is executed when user interacts with the item.
     */
    data class HomeActionMenuItem(
        val id: Int,
        val title: String,
        val icon: Drawable?,
        val action: () -> Unit,
    )

    /**
     * Target that loads [Drawable] with [ImageAssetDescriptor]. [onLoaded] callback is called
     * when the asset is loaded (including when failed or cleared).
     */
    private class IconTarget(private val onLoaded: (Drawable?) -> Unit) :
        CustomTarget<Drawable>(Units.dp(24f), Units.dp(24f)) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = onLoaded(resource)
        /**
         * A failed load still calls back, with the error drawable or null, so the suspended caller
         * is resumed instead of waiting.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) = onLoaded(errorDrawable)
        override fun onLoadCleared(placeholder: Drawable?) = onLoaded(placeholder)
    }

    /**
     * Decorator for the icon [Drawable] that ignores any tint and color filter,
     * so the icon loaded from an image asset keeps its own colors.
     */
    private class IconDrawableDelegate(drawable: Drawable) : DrawableWrapperCompat(drawable) {
        /**
         * Tint calls are dropped so menu tinting cannot recolor the asset's own colors.
         */
        override fun setTintList(tint: ColorStateList?) = Unit
        override fun setTint(tint: Int) = Unit
        override fun setTintMode(tintMode: PorterDuff.Mode?) = Unit
        /**
         * Any filter passed in is replaced by null, keeping the wrapped drawable unfiltered.
         */
        override fun setColorFilter(cf: ColorFilter?) = super.setColorFilter(null)

        @Deprecated(
            message = "Deprecated in Java",
            replaceWith = ReplaceWith("super.setColorFilter(null)", "androidx.appcompat.graphics.drawable.DrawableWrapperCompat")
        )
        override fun setColorFilter(color: Int, mode: PorterDuff.Mode) = super.setColorFilter(null)
    }
}
