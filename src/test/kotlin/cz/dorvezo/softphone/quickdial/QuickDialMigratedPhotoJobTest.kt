/*
 * Places a legacy photo file and a legacy entry before the app starts with migration on. It then
 * follows the photo from the migrated entry's avatar to its deletion together with the entry. The
 * storage is fetched again through QuickDialUtil at each step rather than kept.
 */
package cz.dorvezo.softphone.quickdial

import android.net.Uri
import android.view.View
import android.widget.GridView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * A legacy quick dial's photo (QuickDial.<id> at the top of the app's files) is the migrated entry's picture, and
 * deleting the entry on the tab deletes the photo. (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class QuickDialMigratedPhotoJobTest {
    @Test
    fun migratedPhotoIsShownAndDeletedWithItsEntry() {
        // The photo is named after the entry id, legacy-1, so the migration can pair it with that
        // entry; its three bytes serve only as content.
        val photo = File(HomeScreens.context.filesDir, "QuickDial.legacy-1").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        File(HomeScreens.context.filesDir, "QuickDial.xml")
            .writeText("""<quickDials><quickDial id="legacy-1" name="Alice" number="100"/></quickDials>""")
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "qd,keypad", "userTabOrder" to "", "quickdialMode" to "editable", "migrateLegacyQuickdial" to true),
            Home.showTab(Tab.QUICK_DIAL.tag),
        )
        val picture = QuickDialUtil.getStorage().getItem("legacy-1")!!.avatar!!.light as AssetRequest.UrlAssetRequest
        // File equality compares paths, so the avatar must point at this very legacy file.
        assertEquals(photo, File(Uri.parse(picture.url).path!!))

        val grid = HomeScreens.tab(activity, QuickDialFragment::class.java).requireView() as GridView
        // The row is found by its stored item id rather than by its displayed name, taking the
        // adapter positions to follow the storage order.
        val index = (0 until grid.adapter.count).single { QuickDialUtil.getStorage().getItemId(it) == "legacy-1" }
        grid.adapter.getView(index, null, grid).findViewById<View>(R.id.delete_qd).performClick()
        HomeScreens.idle()
        assertEquals(null, QuickDialUtil.getStorage().getItem("legacy-1"))
        // Removing the entry must also remove the file on disk, not just the reference to it.
        assertFalse(photo.exists())
    }
}
