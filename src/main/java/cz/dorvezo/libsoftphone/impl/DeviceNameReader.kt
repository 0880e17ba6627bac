package cz.dorvezo.libsoftphone.impl

import android.content.Context
import android.provider.Settings
import cz.dorvezo.commons.nullIfEmpty

/** Reads the device name from the system settings, or null if unavailable. */
internal class DeviceNameReader(private val context: Context) {
    /**
     * Any exception from the settings lookup yields null, the same as an empty name.
     */
    fun read(): String? = runCatching {
        val value = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
        value.nullIfEmpty()
    }.getOrNull()
}
