package cz.dorvezo.libsoftphone.telecom

import android.app.Application
import android.os.Build
import android.provider.Settings
import cz.dorvezo.commons.nullIfEmpty

/**
 * Detects and removes wearable or self-named Bluetooth audio endpoints:
 *
 * - [isWearableBluetooth] — `true` for Bluetooth endpoints whose name
 *   contains a known wearable keyword (watch, smartband, tracker brands,
 *   etc.). The check is case-insensitive.
 * - [removeSelfNamedBluetooth] — drops any Bluetooth endpoint whose name
 *   matches the user's configured device name (via
 *   `Settings.Global.DEVICE_NAME`) or `Build.MODEL`. The self-name filter
 *   only runs when more than one Bluetooth endpoint is present.
 */
internal class WearableAudioFilter(context: Application) {
    /** Non-null if `Settings.Global.DEVICE_NAME` returned a non-empty value. */
    private val deviceName = runCatching {
        // The literal "device_name" is the key behind Settings.Global.DEVICE_NAME; runCatching
        // turns any lookup failure into null, so building the filter never throws here.
        Settings.Global.getString(context.contentResolver, "device_name")
    }.getOrNull()?.nullIfEmpty()

    /** Non-null if `Build.MODEL` is non-empty. */
    private val modelName = Build.MODEL.nullIfEmpty()

    companion object {
        /**
         * Substring keywords that identify a Bluetooth endpoint as a wearable
         * (smartwatch/band/tracker). Matched case-insensitively against
         * `AudioEndpoint.name`.
         */
        val wearableKeywords = setOf(
            "watch", "wearable", "smartwatch", "smartband", "fitness tracker",
            "ticwatch", "suunto", "fossil", "skagen", "montblanc", "tag heuer",
            "garmin", "fenix", "forerunner", "epix", "instinct", "venu",
            "amazfit", "bip", "t-rex", "fitbit",
        )
    }

    fun isWearableBluetooth(endpoint: AudioEndpoint): Boolean {
        if (endpoint.type != AudioEndpoint.Type.Bluetooth) {
            return false
        }

        // A Bluetooth endpoint with no name is never treated as a wearable. Lowercasing works
        // because every keyword is lowercase.
        val name = endpoint.name?.lowercase() ?: return false
        // This is a substring match. For example, "Garmin Venu 2" becomes "garmin venu 2", which
        // contains "garmin", so it returns true.
        return wearableKeywords.any { keyword -> name.contains(keyword) }
    }

    fun removeSelfNamedBluetooth(endpoints: List<AudioEndpoint>): List<AudioEndpoint> {
        val bluetoothCount = endpoints.count { it.type == AudioEndpoint.Type.Bluetooth }
        // Skip the filter entirely when at most one BT endpoint is available.
        if (bluetoothCount <= 1) {
            return endpoints
        }

        // Names are compared by exact, case-sensitive equality. Non-Bluetooth endpoints are always
        // kept, and every Bluetooth endpoint with a matching name is dropped.
        return endpoints.filter { endpoint ->
            // Drop Bluetooth endpoints whose name matches the user's configured
            // device name or the hardware model.
            !(endpoint.type == AudioEndpoint.Type.Bluetooth &&
                ((deviceName != null && endpoint.name == deviceName) ||
                    (modelName != null && endpoint.name == modelName)))
        }
    }
}
