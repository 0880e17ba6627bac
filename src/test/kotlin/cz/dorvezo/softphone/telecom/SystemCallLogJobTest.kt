package cz.dorvezo.softphone.telecom

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.provider.CallLog
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import cz.dorvezo.telecom.GuiConnectionService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * System call log: with writeToNativeHistory on and the call-log permission granted, GuiTelecomService writes each
 * finished call to the system call log on the app's general-purpose phone account: a call the caller ends before it
 * is answered as missed, a dialled call the user hangs up as outgoing. (The app starts once per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class SystemCallLogJobTest {
    @Test
    fun finishedCallsAreWrittenToTheSystemCallLog() {
        val app = HomeScreens.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.READ_PHONE_STATE)
        val keypad = CallScreens.openKeypad(settings = mapOf("writeToNativeHistory" to true))
        val missed = EngineCalls.incoming("sip:300@sip.example.org", accountId = EngineAccounts.ids().first(), displayName = "Bob")
        HomeScreens.idle()
        EngineCalls.remoteHangup(missed)
        HomeScreens.idle()
        CallScreens.dial(keypad, "200")
        val outgoing = EngineCalls.all.single { it.event.remoteUser?.transportUri == "200" }
        EngineCalls.hangup(outgoing.event, null)
        HomeScreens.idle()

        val rows = shadowOf(app.contentResolver).insertStatements.filter { it.uri == CallLog.Calls.CONTENT_URI }.map { it.contentValues }
        assertEquals(listOf("300" to CallLog.Calls.MISSED_TYPE, "200" to CallLog.Calls.OUTGOING_TYPE),
            rows.map { it.getAsString(CallLog.Calls.NUMBER) to it.getAsInteger(CallLog.Calls.TYPE) })
        assertEquals(GuiConnectionService::class.java.name,
            ComponentName.unflattenFromString(rows.first().getAsString(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME))?.className)
    }
}
