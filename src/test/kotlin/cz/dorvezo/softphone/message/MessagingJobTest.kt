package cz.dorvezo.softphone.message

import android.Manifest
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.android.routes.RecentConversations
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.message.data.RCItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the logged-in app, the conversation route for a number sends what the user types through the engine
 * (failed while the account is not registered, sent once it is), shows a message that arrives, and the recent
 * conversations list holds the conversation; the Messages tab, which the home screen shown before gains once an account
 * is ready for messaging, lists it and a tap opens it.
 */
@RunWith(RobolectricTestRunner::class)
class MessagingJobTest {
    private fun open(route: Routes): GuiScreenActivity {
        val intent = Router.createIntent(HomeScreens.context) { destination(route) }.intent
        return Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get().also { HomeScreens.idle() }
    }

    private fun send(root: View, text: String) {
        val input = find(root.findViewById(R.id.message_text_view), EditText::class.java)!!
        input.setText(text)
        val button = root.findViewById<View>(R.id.send_button)
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        HomeScreens.idle()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Body and result of each message the conversation list shows, oldest first. */
    private fun shown(root: View): List<Pair<String?, Int>> {
        val adapter = root.findViewById<ListView>(R.id.conversation_list).adapter
        return (0 until adapter.count).mapNotNull { adapter.getItem(it) as? MessageEvent }.map { it.body to it.result }
    }

    @Test
    fun aConversationSendsShowsAndIsListed() {
        val home = HomeScreens.open(mapOf("tabOrder" to "keypad,messages"))
        val account = EngineAccounts.ids().first()
        EngineAccounts.setRegistrationState(account, RegistrationState.Error)
        val bob = "sip:bob@acme.example.org"

        val chat = open(MessageDetails.displayConversationUri(bob))
        assertTrue(HomeScreens.screens(chat).any { it is MessageDetailActivity })
        val root = chat.window.decorView
        send(root, "are you there?")
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
        send(root, "hello bob")
        EngineEvents.receive(bob, "hi alice", account)
        HomeScreens.idle()

        val rows = shown(root)
        assertEquals(listOf("are you there?", "hello bob", "hi alice"), rows.map { it.first })
        assertEquals(listOf(EngineEvents.MESSAGE_FAILED, EngineEvents.MESSAGE_SENT), rows.take(2).map { it.second })
        assertEquals("", find(root.findViewById(R.id.message_text_view), EditText::class.java)!!.text.toString())

        // The home screen shown before the account was ready gained the Messages tab: the user taps it in the tab row.
        (home.findViewById<android.view.ViewGroup>(R.id.tabs).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        HomeScreens.idle()
        val tab = HomeScreens.tab(home, MessagesFragment::class.java).requireView().findViewById<ListView>(R.id.messages_list)
        val bobRow = (0 until tab.adapter.count).single { (tab.adapter.getItem(it) as RCItem).messageItem?.text == "hi alice" }
        (tab.adapter.getView(bobRow, null, tab).tag as RecentConversationAdapter.RCItemViewHolder).itemView.performClick()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(home).any { it is MessageDetailActivity })

        // The picker lists contacts after the conversations: the user lets the app read them.
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val picker = open(RecentConversations(RecentConversations.ForwardData.Messages(listOf(1L))))
        val list = picker.findViewById<ListView>(R.id.messages_list).adapter
        val conversations = (0 until list.count).mapNotNull { (list.getItem(it) as RCItem).messageItem }
        assertTrue(conversations.any { it.eventStream!!.getStreamParty(0).genericUri == bob && it.text == "hi alice" })
    }
}
