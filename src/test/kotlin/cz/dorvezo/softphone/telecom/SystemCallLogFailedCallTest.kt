package cz.dorvezo.softphone.telecom

import android.Manifest
import android.app.Application
import android.provider.CallLog
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * System call log (a case of its own: the app starts once per JVM): a dialled call that the engine ends in an
 * error is written to the system call log as an outgoing call, not as a blocked one.
 */
@RunWith(RobolectricTestRunner::class)
class SystemCallLogFailedCallTest {
    @Test
    fun aFailedDialledCallIsWrittenAsOutgoing() {
        val app = HomeScreens.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.READ_PHONE_STATE)
        val keypad = CallScreens.openKeypad(settings = mapOf("writeToNativeHistory" to true))
        CallScreens.dial(keypad, "200")
        val outgoing = EngineCalls.all.single { it.event.remoteUser?.transportUri == "200" }
        HomeScreens.idle()
        EngineCalls.setState(outgoing, Call.State.Error)
        HomeScreens.idle()

        val rows = shadowOf(app.contentResolver).insertStatements.filter { it.uri == CallLog.Calls.CONTENT_URI }.map { it.contentValues }
        assertEquals(listOf("200" to CallLog.Calls.OUTGOING_TYPE),
            rows.map { it.getAsString(CallLog.Calls.NUMBER) to it.getAsInteger(CallLog.Calls.TYPE) })
    }
}
