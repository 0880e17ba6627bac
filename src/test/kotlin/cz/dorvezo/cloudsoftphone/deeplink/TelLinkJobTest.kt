package cz.dorvezo.cloudsoftphone.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On a provisioned app with an account, a tel: link sent to the call alias reaches the deep-link service through
 * the screen host's redirect and opens Home dialling the number with the link's dial action: the keypad tab shows the
 * number and the dial action is performed on it (a voice call to the number).
 */
@RunWith(RobolectricTestRunner::class)
class TelLinkJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun telLinkOpensHomeDiallingTheNumber() {
        HomeScreens.open(mapOf("tabOrder" to "keypad"))
        EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        HomeScreens.idle()
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tel:+420200300?dialAction=voiceCall"))
            .setComponent(ComponentName(app.packageName, "cz.dorvezo.android.CallAlias"))
        val redirect = Robolectric.buildActivity(GuiScreenActivity::class.java, link).setup().get()
        HomeScreens.idle()

        assertTrue(redirect.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        val route = opened.getNavigationRequest(app.classLoader)!!.destinations.single().route as Home
        assertEquals("+420200300", route.phoneNumber)
        assertEquals("voiceCall", route.dialAction)

        val home = Robolectric.buildActivity(GuiScreenActivity::class.java, opened).setup().get()
        HomeScreens.idle()
        assertEquals("+420200300", HomeScreens.tab(home, KeypadFragment::class.java).number)
        assertEquals(1, EngineCalls.all.count { it.event.remoteUser?.transportUri == "+420200300" })
    }
}
