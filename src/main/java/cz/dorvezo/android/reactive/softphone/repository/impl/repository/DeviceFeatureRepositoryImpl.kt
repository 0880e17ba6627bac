/*
 * Detects a back camera, barcode scanning support and a rough performance class of the device. All
 * three probes run once, when the repository is constructed. Their results are fixed in a
 * StateFlow that is never updated, so hardware changes at runtime are not reflected. The
 * camera-count and memory probes return zero when a system service is missing rather than
 * throwing.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.nfc.NfcAdapter
import android.os.Build

import androidx.core.content.ContextCompat

import com.google.mlkit.vision.barcode.BarcodeScanning

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository.DeviceFeatures
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository.PerformanceProfile

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject

import kotlin.math.pow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DeviceFeatureRepositoryImpl @Inject constructor(
    @ApplicationContext
    private val context: Context,
) : DeviceFeatureRepository {
    /**
     * Exposed as a read-only StateFlow, and nothing here ever assigns a new value.
     */
    override val deviceFeatures: StateFlow<DeviceFeatures> = MutableStateFlow(
        DeviceFeatures(
            performanceProfile = getDevicePerformance(),
            hasBackCamera = hasBackCamera(),
            hasQRCodeScanner = isQRScannerAvailable(),
        )
    )

    /**
     * FEATURE_CAMERA refers to the back-facing camera, so a device with only a front camera
     * reports false.
     */
    private fun hasBackCamera(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    private fun getDevicePerformance(): PerformanceProfile {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        // Branches are tried in order and the first match wins. For example, a Google device
        // listing three camera ids is High without any memory check. A OnePlus device needs a
        // screen height above 1920 and more than RAM_THRESH_HOLD bytes of memory. A device that
        // fails all three branches is Medium.
        return when {
            manufacturer == MANUFACTURER_GOOGLE && getCameraCount() >= 3 -> PerformanceProfile.High
            manufacturer == MANUFACTURER_ONEPLUS &&
                    AndroidUtil.getScreenHeight() > HEIGHT_THRESH_HOLD &&
                    getTotalMemory() > RAM_THRESH_HOLD -> PerformanceProfile.High
            // Requires API 28 or later and an NFC adapter. It also needs either more than
            // RAM_THRESH_HOLD bytes of memory or a screen width of at least 1440.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && NfcAdapter.getDefaultAdapter(context) != null &&
                    (getTotalMemory() > RAM_THRESH_HOLD || AndroidUtil.getScreenWidth() >= 1440) -> PerformanceProfile.High
            else -> PerformanceProfile.Medium
        }
    }

    private fun isQRScannerAvailable(): Boolean {
        return try {
            // Creating and immediately closing a client is the probe. Only IllegalStateException
            // counts as unavailable; other exceptions propagate out of the constructor.
            BarcodeScanning.getClient().close()
            true
        } catch (e: IllegalStateException) {
            false
        }
    }
    private fun getCameraCount(): Int {
        val systemService =
            ContextCompat.getSystemService(
                context,
                CameraManager::class.java,
            ) ?: return 0
        // Reading cameraIdList can throw, so any failure counts as zero cameras, and the Google
        // branch then cannot match.
        return runCatching { systemService.cameraIdList.size }.getOrDefault(0)
    }

    private fun getTotalMemory(): Long {
        val systemService =
            ContextCompat.getSystemService(
                context,
                ActivityManager::class.java,
            ) ?: return 0
        // If the service lookup above returns null, the function returns 0, which makes every RAM
        // comparison in getDevicePerformance false.
        val memoryInfo = ActivityManager.MemoryInfo()
        systemService.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }

    private companion object {
        const val MANUFACTURER_ONEPLUS = "oneplus"
        const val MANUFACTURER_GOOGLE = "google"
        const val HEIGHT_THRESH_HOLD = 1920
        /**
         * 5 × 1024³ = 5,368,709,120 bytes, compared against MemoryInfo.totalMem.
         */
        val RAM_THRESH_HOLD = 5L * 1024.0.pow(3).toLong()
    }
}
