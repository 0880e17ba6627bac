package cz.dorvezo.softphone.browser.ipc.mediator

import android.app.ActivityManager
import android.content.Context
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile

/**
 * The default implementation of [IPCCapability.DeviceInfo]. The profile follows the device's
 * memory and processor count: a device Android marks as low-RAM is [DevicePerformanceProfile.Low],
 * one with at least 4 GiB of memory and 8 processors is [DevicePerformanceProfile.High], any other
 * is [DevicePerformanceProfile.Medium].
 *
 * @param context The [Context] used to reach the activity manager.
 */
internal class DefaultDeviceInfo(
    private val context: Context,
) : IPCCapability.DeviceInfo {
    override fun getPerformanceProfile(): DevicePerformanceProfile {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return DevicePerformanceProfile.Medium
        if (activityManager.isLowRamDevice) {
            return DevicePerformanceProfile.Low
        }
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val processors = Runtime.getRuntime().availableProcessors()
        return if (memoryInfo.totalMem >= HIGH_PROFILE_MEMORY && processors >= HIGH_PROFILE_PROCESSORS) {
            DevicePerformanceProfile.High
        } else {
            DevicePerformanceProfile.Medium
        }
    }

    private companion object {
        const val HIGH_PROFILE_MEMORY = 4L * 1024 * 1024 * 1024
        const val HIGH_PROFILE_PROCESSORS = 8
    }
}
