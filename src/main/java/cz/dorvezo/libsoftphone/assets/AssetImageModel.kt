package cz.dorvezo.libsoftphone.assets

/**
 * Image loader model of a named theme asset; the image itself is fetched by [name] when loaded.
 * Equal names make equal models, so loaders can cache by model.
 */
data class AssetImageModel(val name: String)
