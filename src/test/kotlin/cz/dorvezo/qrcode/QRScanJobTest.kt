package cz.dorvezo.qrcode

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import cz.dorvezo.build.engine.ShadowNativeInitialScreenService
import cz.dorvezo.camera.CameraFragment
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The legacy QR scan, as far as it runs here: with the QR sign-in option the login's scan button opens the scanner
 * screen with its camera view, and its gallery button asks the system picker for an image. Reading a code needs ML
 * Kit's bundled barcode decoder, a native library that can't load on the JVM, and the camera has no frames here, so
 * no code reaches the login (QrLoginJobTest hands a scanned link to the scanner's listener and follows the login).
 */
@RunWith(RobolectricTestRunner::class)
class QRScanJobTest {
    @Test
    fun theLoginsScanButtonOpensTheScanner() {
        val initial = File.createTempFile("initial", ".xml").apply { writeText("<initialScreen><signInOption>2</signInOption></initialScreen>") }
        System.setProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY, initial.path)
        try {
            shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.CAMERA)
            val login = launchApp()
            HomeScreens.idle()
            login.findViewById<View>(R.id.scan_layout).performClick()
            HomeScreens.idle()
            val scanner = HomeScreens.screens(login).last() as QRCodeActivity
            assertTrue(scanner.supportFragmentManager.fragments.single() is CameraFragment)

            login.findViewById<View>(R.id.btn_gallery).performClick()
            HomeScreens.idle()
            val picker = shadowOf(login).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
            assertEquals(listOf("image/*"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        } finally {
            System.clearProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY)
            initial.delete()
        }
    }
}
