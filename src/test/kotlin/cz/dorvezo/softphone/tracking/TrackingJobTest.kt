package cz.dorvezo.softphone.tracking

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.build.engine.EnginePreferenceStore
import cz.dorvezo.build.engine.ShadowSoftphoneTrackingImpl
import cz.dorvezo.libsoftphone.tracking.TrackingType
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * With diagnostic data collection on, the provisioned app's tracking (the cloud tracking the registrar
 * registers) hands the engine the screens the user sees, which UI an incoming call was shown in, and the cloud id as
 * a custom key. (The app starts once per JVM, so the class has one test.)
 */
@RunWith(RobolectricTestRunner::class)
class TrackingJobTest {
    @Test
    fun trackingRecordsScreensAndIncomingCallUi() {
        EnginePreferenceStore.set("collectDiagnosticData", true)
        CallScreens.openKeypad()
        EngineCalls.incoming("sip:300@sip.example.org", displayName = "Bob")
        HomeScreens.idle()

        val submitted = ShadowSoftphoneTrackingImpl.submitted()
        assertTrue(submitted.any { it.type == TrackingType.ScreenView && it.title == "cz.dorvezo.activity.GuiScreenActivity" })
        val incomingUi = submitted.single { it.title == SoftphoneTrackingContract.INCOMING_CALL_UI }
        assertEquals(TrackingType.Event, incomingUi.type)
        assertEquals(SoftphoneTrackingContract.INCOMING_CALL_NOTIFICATION, incomingUi.data[SoftphoneTrackingContract.INCOMING_CALL_UI])
        assertEquals("acme", ShadowSoftphoneTrackingImpl.customKeys()["cloud_id"])
    }
}
