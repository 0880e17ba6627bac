package cz.dorvezo.adc

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.build.engine.ShadowInstanceLog
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.app.HomeScreens
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The developer's broadcast `<package>.SEND_SIP_LOG_TO_ADC` with a file path gets the engine's SIP log written
 * there, but only while the engine's trafficLogging preference is on; the service follows the preference's changes.
 */
@RunWith(RobolectricTestRunner::class)
class SendSipLogToADCServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun request(file: File) {
        app.sendBroadcast(Intent(app.packageName + ".SEND_SIP_LOG_TO_ADC").putExtra("file_path", file.path))
        HomeScreens.idle(3)
    }

    @Test
    fun sipLogIsWrittenOnRequestOnlyWhileTrafficLoggingIsOn() {
        HomeScreens.openDefaultRoute(mapOf("tabOrder" to "keypad"))
        Instance.preferences.trafficLogging.set(false)
        ShadowInstanceLog.record("REGISTER sip:acme.example SIP/2.0")
        val off = File(app.cacheDir, "off.log")
        request(off)
        assertFalse(off.exists())

        Instance.preferences.trafficLogging.set(true)
        val on = File(app.cacheDir, "on.log")
        request(on)
        assertEquals(ShadowInstanceLog.get(), on.readText())
    }
}
