package cz.dorvezo.build.engine

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Properties

/**
 * Engine stand-in (a Robolectric shadow): the engine's private settings, values the app keeps for itself by hive and
 * key (e.g. which migrations ran), kept in a file of the app's data as the engine keeps them. A value reads back as it
 * was set; an unset one reads as null.
 */
@Implements(Instance.Settings::class)
class ShadowInstanceSettings {
    companion object {
        @JvmStatic
        @Implementation
        @Synchronized
        fun getPrivateValue(hive: String, key: String): String? = load().getProperty("$hive/$key")

        @JvmStatic
        @Implementation
        @Synchronized
        fun setPrivateValue(hive: String, key: String, value: String) {
            val values = load()
            values.setProperty("$hive/$key", value)
            file().outputStream().use { values.store(it, null) }
        }

        private fun file() = File(AndroidUtil.getContext().filesDir, "privateSettings.properties")

        private fun load() = Properties().apply { file().takeIf { it.exists() }?.inputStream()?.use { load(it) } }
    }
}
