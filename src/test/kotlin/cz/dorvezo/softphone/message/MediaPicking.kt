package cz.dorvezo.softphone.message

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.libsoftphone.data.RegistrationState
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test steps of the conversation's attachment menu and the system picker behind the media screen. */
object MediaPicking {
    /**
     * Starts the app, logs in with [settings], registers the account and opens the
     * conversation with bob.
     */
    fun openChat(settings: Map<String, Any?> = emptyMap()): GuiScreenActivity {
        HomeScreens.open(settings)
        EngineAccounts.setRegistrationState(EngineAccounts.ids().first(), RegistrationState.Registered)
        val intent = Router.createIntent(HomeScreens.context) { destination(MessageDetails.displayConversationUri("sip:bob@acme.example.org")) }.intent
        return Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get().also { HomeScreens.idle() }
    }

    fun <T : View> all(view: View, type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        if (type.isInstance(view)) out += type.cast(view)!!
        if (view is ViewGroup) for (i in 0 until view.childCount) out += all(view.getChildAt(i), type)
        return out
    }

    /** Opens the attachment menu of the compose view and taps the entry with the given label. */
    fun attach(root: View, label: Int) {
        all(root.findViewById(R.id.message_text_view), ImageButton::class.java).first().performClick()
        val popup = shadowOf(HomeScreens.context as Application).latestPopupWindow
        val text = HomeScreens.context.getString(label)
        (all(popup.contentView, TextView::class.java).first { it.text == text }.parent as View).performClick()
        HomeScreens.idle()
    }

    /** The system picker the media screen started hands back [uri]; answers the picker's intent. */
    fun pick(host: FragmentActivity, uri: Uri?): Intent {
        val request = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(request.intent, if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, Intent().setData(uri))
        HomeScreens.idle()
        return request.intent
    }

    fun tap(button: View) {
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        HomeScreens.idle()
    }

    fun rows(list: ListView): List<MessageEvent> = (0 until list.adapter.count).mapNotNull { list.adapter.getItem(it) as? MessageEvent }

    fun position(list: ListView, event: MessageEvent): Int = rows(list).indexOfFirst { it.eventId == event.eventId }

    /** Waits (the attachment work runs on WorkManager's threads) for the conversation to show a matching message. */
    fun awaitRow(list: ListView, match: (MessageEvent) -> Boolean): MessageEvent {
        repeat(30) {
            rows(list).firstOrNull(match)?.let { return it }
            HomeScreens.idle(1)
            Thread.sleep(200)
        }
        error("no such message; shown: " + rows(list).map { it.body to it.attachmentCount })
    }
}
