package cz.dorvezo.softphone.content.receiver

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.softphone.app.HomeScreens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After an app update the system sends MY_PACKAGE_REPLACED to the manifest's ApplicationUpdateReceiver, which
 * elevates the process, brings the SDK to Ready and has the engine register every enabled account again.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationUpdateReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun packageReplacedRegistersTheAccountsAgain() {
        HomeScreens.openDefaultRoute(mapOf("tabOrder" to "keypad"))
        val account = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(RegistrationState.Registering, EngineAccounts.state(account))
    }
}
