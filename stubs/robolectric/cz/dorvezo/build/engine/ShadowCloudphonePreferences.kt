package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.preferences.CloudphonePreferences
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the cloud settings' provisioning part of the engine. It keeps the external
 * and global external provisioning the app hands over after a download, answers the theme zip that the initial
 * download ([ShadowInitialDownloader]) saved, while that file exists, and processes the downloaded provisioning into
 * the engine's settings and accounts ([EngineProvisioning]).
 */
@Implements(CloudphonePreferences::class)
class ShadowCloudphonePreferences {
    @Implementation
    fun processInitialProvisioning() {
        EngineProvisioning.process(externalProvisioning)
    }

    companion object {
        /** The provisioning the app handed over last. */
        @Volatile @JvmStatic var externalProvisioning: Xml? = null
            private set
        @Volatile @JvmStatic var globalExternalProvisioning: Xml? = null
            private set

        @Implementation @JvmStatic
        fun getDownloadedThemeZip(): File? = ShadowInitialDownloader.downloadedThemeZip?.takeIf { it.exists() }

        @Implementation @JvmStatic
        fun setExternalProvisioning(provisioning: Xml) {
            externalProvisioning = provisioning
        }

        @Implementation @JvmStatic
        fun setGlobalExternalProvisioning(provisioning: Xml) {
            globalExternalProvisioning = provisioning
        }
    }
}
