package cz.dorvezo.theme

/**
 * A repository for retrieving cloud theme assets as deserializers.
 */
interface ThemeAssetRepository {

    /**
     * Asynchronously retrieves an image from the image storage based on the provided name.
     *
     * @param name The unique identifier of the image to retrieve.
     * @return The image as an [AssetContent].
     */
    suspend fun getImage(name: String) : AssetContent?

    /**
     * Asynchronously retrieves a ringtone from the ringtone storage based on the provided name.
     *
     * @param name The unique identifier of the ringtone to retrieve.
     * @return The ringtone as an [AssetContent].
     */
    suspend fun getRingtone(name: String) : AssetContent?
}
