package cz.dorvezo.libsoftphone.assets

/**
 * Theme variant used when resolving an asset request:
 * [Light] selects the light request, [Dark] the dark one.
 */
enum class AssetTheming {
    /**
     * Light is the theming used when none is passed to toImageAssetDescriptor.
     */
    Light,
    Dark
}
