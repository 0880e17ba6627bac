/*
 * Forwards each asset request by name to the matching native theme call and returns its result,
 * which may be null.
 */
package cz.dorvezo.theme

import cz.dorvezo.jni.GuiJni
import javax.inject.Inject

class ThemeAssetRepositoryImpl @Inject constructor(
    private val jni: GuiJni
) : ThemeAssetRepository {

    override suspend fun getImage(name: String): AssetContent? {
        return jni.theme.getImage.send(name)
    }

    override suspend fun getRingtone(name: String): AssetContent? {
        return jni.theme.getRingtone.send(name)
    }
}
