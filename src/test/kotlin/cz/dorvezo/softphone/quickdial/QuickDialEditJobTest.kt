/*
 * Migrates one legacy quick dial entry at app start, then edits and deletes it through the grid's
 * own listeners on the quick dial tab. The test reads the storage from QuickDialUtil twice over:
 * first to give the entry a picture before editing, then to check each change afterwards. The grid
 * adapter supplies the rows and their count, and each UI step is followed by HomeScreens.idle so
 * queued work runs before the next check.
 */
package cz.dorvezo.softphone.quickdial

import android.graphics.Bitmap
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * An entry of the legacy quick dial file shows on the tab after the app's start migrated it; a long press opens
 * it in the editor with its values, a changed number is saved over it (its picture kept), and its delete button
 * removes it.
 * (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class QuickDialEditJobTest {
    @Test
    fun migratedEntryIsEditedAndDeleted() {
        // The legacy file must exist before HomeScreens.open, because the migration runs while the
        // app starts.
        File(HomeScreens.context.filesDir, "QuickDial.xml")
            .writeText("""<quickDials><quickDial id="legacy-1" name="Alice" number="100"/></quickDials>""")
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "qd,keypad", "userTabOrder" to "", "quickdialMode" to "editable", "migrateLegacyQuickdial" to true),
            Home.showTab(Tab.QUICK_DIAL.tag),
        )
        // A picture is set directly in storage so that the later save can be shown to keep it;
        // mergeItem writes the changed item back under its id.
        val storage = QuickDialUtil.getStorage()
        storage.getItem("legacy-1")!!.let { item ->
            val picture = QuickDialContract.Image.createFromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
            QuickDialContract.Setup.getFrom(item).toBuilder().setImage(picture).build().applyTo(item)
            storage.mergeItem(item)
        }
        val grid = HomeScreens.tab(activity, QuickDialFragment::class.java).requireView() as GridView
        // single fails unless exactly one row shows the name Alice, so the index both finds the
        // entry and pins its position for the later steps.
        val index = (0 until grid.adapter.count).single { name(grid, it) == "Alice" }

        // The listener is called directly with a freshly built row view, since no real touch is
        // delivered here.
        grid.onItemLongClickListener.onItemLongClick(grid, grid.adapter.getView(index, null, grid), index, index.toLong())
        HomeScreens.idle()
        val content = HomeScreens.screens(activity).filterIsInstance<EditQuickDialActivity>().single().contentView!!
        // Destructuring takes the first two EditText views in depth-first order, the name field
        // and then the number field; fewer than two would throw.
        val (name, uri) = views(content, EditText::class.java)
        assertEquals("Alice" to "100", name.text.toString() to uri.text.toString())
        uri.setText("101")
        // Menu.FIRST on the editor's toolbar is the item whose effect, the saved number, is
        // checked just below.
        views(content, Toolbar::class.java).single().menu.performIdentifierAction(Menu.FIRST, 0)
        HomeScreens.idle()
        assertEquals("Alice" to "101", storage.getItem("legacy-1")!!.let { it.displayName to it.uri })
        // The avatar's light variant must still be a URL asset whose file exists, which shows the
        // save kept the picture.
        val picture = storage.getItem("legacy-1")!!.avatar!!.light as AssetRequest.UrlAssetRequest
        assertTrue(File(Uri.parse(picture.url).path!!).exists())

        // The count is taken before the delete, so a drop of exactly one is what gets measured.
        val count = grid.adapter.count
        grid.adapter.getView(index, null, grid).findViewById<View>(R.id.delete_qd).performClick()
        HomeScreens.idle()
        assertEquals(count - 1, grid.adapter.count)
        assertEquals(null, storage.getItem("legacy-1"))
    }

    private fun name(grid: GridView, position: Int) =
        grid.adapter.getView(position, null, grid).findViewById<TextView>(R.id.name).text.toString()

    /**
     * Searches the view tree depth-first: a matching view is returned on its own without its
     * children, a ViewGroup is searched child by child in index order, and any other view gives an
     * empty list.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }
}
