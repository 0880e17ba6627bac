/*
 * Adds a quick dial entry through the home toolbar and the entry editor, then taps the new row and
 * looks for the dialled call among the engine's calls. An account is ensured first so the tap has
 * one to dial from. The grid count taken before adding tells where the new row lands. Each UI
 * action is followed by HomeScreens.idle so the editor start, the save and the call all run before
 * the asserts.
 */
package cz.dorvezo.softphone.quickdial

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the quick dial tab the home bar's add item opens the entry editor; the saved entry shows on the tab, and
 * tapping it dials its number. (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class QuickDialJobTest {
    private companion object {
        const val ADD_ITEM = 20001 // the add item of QuickDialFragment
    }

    @Test
    fun addedEntryShowsOnTheTabAndDials() {
        // An account is added only when the engine has none, so an existing one is reused rather
        // than doubled.
        if (EngineAccounts.ids().isEmpty()) {
            EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        }
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "qd,keypad", "userTabOrder" to "", "quickdialMode" to "editable",
                "dialActionOnTap" to DialAction.VOICE_CALL),
            Home.showTab(Tab.QUICK_DIAL.tag),
        )
        val grid = HomeScreens.tab(activity, QuickDialFragment::class.java).requireView() as GridView
        val before = grid.adapter.count

        // performIdentifierAction returns false when no item with this id can be performed, so the
        // assert also proves the add item is on the toolbar.
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(ADD_ITEM, 0))
        HomeScreens.idle()
        val editor = HomeScreens.screens(activity).filterIsInstance<EditQuickDialActivity>().single()
        val content = editor.contentView!!
        // The name and number fields come out in layout order; see views below.
        val (name, uri) = views(content, EditText::class.java)
        name.setText("Reception")
        uri.setText("300")
        views(content, Toolbar::class.java).single().menu.performIdentifierAction(Menu.FIRST, 0)
        HomeScreens.idle()

        // The new entry is appended: with, say, 3 rows before, it becomes the fourth row at index
        // 3, which is before.
        assertEquals(before + 1, grid.adapter.count)
        val row = grid.adapter.getView(before, null, grid)
        assertEquals("Reception", row.findViewById<TextView>(R.id.name).text.toString())

        grid.performItemClick(row, before, before.toLong())
        HomeScreens.idle()
        // A call matches when its remote user's transport URI contains 300, or its generic URI
        // when the transport URI is null. A call with no remote user yields an empty string and
        // never matches.
        assertTrue(EngineCalls.all.any { it.event.remoteUser?.let { u -> u.transportUri ?: u.genericUri }.orEmpty().contains("300") })
    }

    /**
     * Searches the view tree depth-first: a matching view is returned without its children, a
     * ViewGroup is searched child by child, and anything else gives nothing.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }
}
