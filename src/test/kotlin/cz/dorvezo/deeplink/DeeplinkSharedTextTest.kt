package cz.dorvezo.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.message.PreviewActivity
import cz.dorvezo.softphone.message.RecentConversationsActivity
import cz.dorvezo.softphone.message.data.RCItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * As in DeeplinkJobTest, a case of its own (the app starts once per JVM): on the logged-in app, a text another app
 * shares with the media alias opens the conversation picker; the conversation the user forwards it to opens the message
 * preview with the text in its composer, and send posts it to that conversation.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkSharedTextTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun sharedTextOpensTheMessagePreviewWithTheText() {
        HomeScreens.open(mapOf("tabOrder" to "keypad,messages"))
        val account = EngineAccounts.ids().first()
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
        val received = EngineEvents.receive("sip:bob@acme.example.org", "hi alice", account)
        HomeScreens.idle()
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }
        val alias = ComponentName(app.packageName, "cz.dorvezo.android.MediaAlias")
        // The alias as the app turns it on while an account is ready for media messaging.
        app.packageManager.setComponentEnabledSetting(alias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0)

        // Another app shares a text; starting the alias, the system also copies the text into the intent's clip data.
        app.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
            .setComponent(alias).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        HomeScreens.idle()
        val picker = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomeScreens.idle()
        val shown = HomeScreens.screens(picker)
        assertTrue("the share opened $shown", shown.any { it is RecentConversationsActivity })

        // The user picks the conversation with Bob and taps the forward button.
        val list = picker.findViewById<ListView>(R.id.messages_list)
        val bob = (0 until list.adapter.count).first { (list.adapter.getItem(it) as RCItem).messageItem != null }
        list.adapter.getView(bob, null, list).findViewById<View>(R.id.item).performClick()
        picker.findViewById<View>(R.id.action_button).performClick()
        HomeScreens.idle()

        val preview = HomeScreens.screens(picker).filterIsInstance<PreviewActivity>().single()
        assertEquals("hello", preview.findViewById<EditText>(R.id.edit_message_view)!!.text.toString())

        // Send posts the text to that conversation.
        preview.findViewById<View>(R.id.send_button)!!.performClick()
        HomeScreens.idle()
        val conversation = Instance.Events.fetch(EventQuery().apply { streamKey = received.streamKey; eventType = MessageEvent::class.java })
        assertEquals(listOf("hello", "hi alice"), conversation.events.map { (it as MessageEvent).body })
        assertEquals(EngineEvents.MESSAGE_SENT, (conversation.events.first() as MessageEvent).result)
    }
}
