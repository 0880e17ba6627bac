package cz.dorvezo.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On a provisioned app, an NFC tag holding a command link with a smart link (`_cmd=app:///settings/accountlist`),
 * discovered through the NFC command alias, reaches the deep-link service, which has the engine run the smart link;
 * its navigate action comes back to the service's own handler, which opens the settings form the link names.
 */
@RunWith(RobolectricTestRunner::class)
class SmartLinkJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun nfcCommandLinkRunsTheSmartLinkIntoTheSettingsForm() {
        HomeScreens.open(mapOf("tabOrder" to "keypad"))
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val uri = Uri.parse("csc:?_cmd=app:///settings/accountlist")
        val link = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, uri) // as the system dispatches a tag's URI record
            .setComponent(ComponentName(app.packageName, "cz.dorvezo.android.NFCCommandAlias"))
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(uri))))
        val redirect = Robolectric.buildActivity(GuiScreenActivity::class.java, link).setup().get()
        HomeScreens.idle()

        assertTrue(redirect.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        val route = opened.getNavigationRequest(app.classLoader)!!.destinations.single().route as Settings
        assertEquals(Form.FormData.Name("accountlist"), route.data)
    }
}
