package cz.dorvezo.softphone.contact

import android.widget.ListView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.RecentConversations
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.message.data.RCItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The contact loader without a contact source (the app may not read the contacts, so there is no contact filter):
 * the forward picker of the logged-in app opens and lists only its contacts header.
 */
@RunWith(RobolectricTestRunner::class)
class ContactLoaderWithoutSourceJobTest {
    @Test
    fun forwardPickerOpensWithoutContactsPermission() {
        HomeScreens.open(emptyMap())
        val intent = Router.createIntent(HomeScreens.context) {
            destination(RecentConversations(RecentConversations.ForwardData.Messages(listOf(1L))))
        }.intent
        val picker = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        HomeScreens.idle()

        val list = picker.findViewById<ListView>(R.id.messages_list).adapter
        assertEquals(1, list.count)
        assertEquals(null, (list.getItem(0) as RCItem).messageItem)
    }
}
