package cz.dorvezo.telecom

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.TelecomManager
import android.widget.TextView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With "place calls through the native dialer" on, the app registers its call-provider PhoneAccount (and its
 * self-managed one) with Telecom; a number the system dialer places on that account reaches GuiConnectionService,
 * which posts the call to the engine, starts the call screen, and hands Telecom a connection ended as answered
 * elsewhere. (The app starts once per JVM, so the class has one test.)
 */
@RunWith(RobolectricTestRunner::class)
class SystemDialerCallJobTest {
    @Test
    fun systemDialerCallReachesTheAppsCallPath() {
        val app = HomeScreens.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.READ_PHONE_STATE)
        if (EngineAccounts.ids().isEmpty()) {
            EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        }
        HomeScreens.open(mapOf("placeCallsThroughNativeDialer" to true), Home())
        val telecom = app.getSystemService(TelecomManager::class.java)
        val accounts = shadowOf(telecom).allPhoneAccounts.filter { it.accountHandle.componentName.className == GuiConnectionService::class.java.name }
        assertEquals(listOf(PhoneAccount.CAPABILITY_SELF_MANAGED, PhoneAccount.CAPABILITY_CALL_PROVIDER), accounts.map { it.capabilities })
        val provider = accounts.single { it.hasCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER) }.accountHandle
        // The user enables the account in the system's calling-accounts settings, and picks it in the dialer.
        shadowOf(telecom).enablePhoneAccount(provider, true)
        assertTrue(GuiPhoneAccountManager(app).isInterceptNativeCallsPhoneAccountEnabled(app))
        while (shadowOf(app).nextStartedActivity != null) Unit

        telecom.placeCall(Uri.fromParts(PhoneAccount.SCHEME_TEL, "300", null),
            Bundle().apply { putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, provider) })
        val connection = shadowOf(telecom).allowOutgoingCall(shadowOf(telecom).onlyOutgoingCall)
        HomeScreens.idle()

        assertEquals(DisconnectCause.ANSWERED_ELSEWHERE, connection?.disconnectCause?.code)
        val call = EngineCalls.all.single { it.event.remoteUser?.transportUri == "300" }
        assertEquals(Call.State.Ringing, call.state)
        val route = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.data?.toString()?.startsWith("task://call") == true }
        assertNotNull("the call screen was not started", route)
        val screen = Robolectric.buildActivity(GuiScreenActivity::class.java, route).setup().get()
        HomeScreens.idle()
        assertEquals("300", screen.findViewById<TextView>(R.id.name_field).text.toString())
    }
}
