package cz.dorvezo.cloudsoftphone.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On the logged-in app, an smsto: link with a body, sent to the messaging alias, opens the conversation with the
 * number, its composer holding the body.
 */
@RunWith(RobolectricTestRunner::class)
class SmsLinkJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun smstoLinkOpensTheConversationWithTheBody() {
        HomeScreens.open(emptyMap())
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }
        val alias = ComponentName(app.packageName, "cz.dorvezo.android.MessagingAlias")
        // The alias as the app turns it on for an account ready for messaging.
        app.packageManager.setComponentEnabledSetting(alias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0)

        val link = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+41445550000?body=Hello%20there")).setComponent(alias)
        Robolectric.buildActivity(GuiScreenActivity::class.java, link).setup()
        HomeScreens.idle()
        val chat = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomeScreens.idle()

        val input = CallScreens.find(chat.findViewById<android.view.View>(R.id.message_text_view)!!, EditText::class.java)!!
        assertEquals("Hello there", input.text.toString())
    }
}
