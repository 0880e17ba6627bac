package cz.dorvezo.telecom

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A system-dialer call on the call-provider account while the app has no provisioning: the app can't be brought to
 * Ready, so the call fails in Telecom with ERROR, reaches no engine and opens no call screen.
 */
@RunWith(RobolectricTestRunner::class)
class SystemDialerCallErrorTest {
    @Test
    fun callOnUnprovisionedAppFailsWithError() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS)
        val manager = GuiPhoneAccountManager(app)
        manager.registerInterceptNativeCallsPhoneAccount(app)
        val telecom = app.getSystemService(TelecomManager::class.java)
        val callsBefore = EngineCalls.all.size

        telecom.placeCall(Uri.fromParts(PhoneAccount.SCHEME_TEL, "300", null),
            Bundle().apply { putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, manager.interceptNativeCallsPhoneAccount.value) })
        val connection = shadowOf(telecom).allowOutgoingCall(shadowOf(telecom).onlyOutgoingCall)
        HomeScreens.idle()

        assertEquals(DisconnectCause.ERROR, connection?.disconnectCause?.code)
        assertEquals(callsBefore, EngineCalls.all.size)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.data?.toString()?.startsWith("task://call") == true })
    }
}
