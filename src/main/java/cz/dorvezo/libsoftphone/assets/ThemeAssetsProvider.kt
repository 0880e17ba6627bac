package cz.dorvezo.libsoftphone.assets

import android.graphics.drawable.Drawable

/**
 * Provides theme asset resolution for [AssetRequest] processing.
 *
 * Asset requests that reference theme assets ([ThemeAssetRequest]
 * by name, [ColorRequest.IdColorRequest] by color ID) need this provider
 * to resolve actual drawables or color values, so the conversion functions
 * take an explicit provider instead of relying on global state.
 */
interface ThemeAssetsProvider {

    /**
     * Resolves a named theme asset by name (from [ThemeAssetRequest]).
     *
     * @param name the asset name.
     * @return the resolved [Drawable], or null if not found.
     */
    fun getDrawable(name: String): Drawable?

    /**
     * Resolves a theme asset by Android resource ID (prefixed with "res:" in
     * the asset name from [ThemeAssetRequest]).
     *
     * @param id the Android resource ID.
     * @return the resolved [Drawable], or null if not found.
     */
    fun getDrawableRes(id: Int): Drawable?

    /**
     * Resolves a color by ID (from [ColorRequest.IdColorRequest]).
     *
     * @param name the color name/resource identifier.
     * @return the resolved ARGB color [Int], or null if not found.
     */
    fun getColor(name: String): Int?

    /**
     * Stub implementation that returns null for all queries.
     */
    object Empty : ThemeAssetsProvider {
        // Under Empty, named assets fall back to AssetImageModel and "res:" IDs to a transparent
        // ColorDrawable.
        override fun getDrawable(name: String): Drawable? = null
        override fun getDrawableRes(id: Int): Drawable? = null
        // Under Empty, id colors resolve to 0, so tints and backgrounds that reference them become
        // transparent black rather than null.
        override fun getColor(name: String): Int? = null
    }
}
