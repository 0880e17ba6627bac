package cz.dorvezo.softphone.message

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.media.MediaActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Attachments and gallery pick and preview: in a conversation the attachment menu's gallery entry opens the
 * media screen, which asks the system picker for a file; the photo handed back waits in the attachments strip, goes
 * with the next send (copied into attachment storage by AttachmentWorker through WorkManager) to the engine, shows in
 * the conversation, and tapping it opens the media preview on it.
 */
@RunWith(RobolectricTestRunner::class)
class MessageAttachmentJobTest {
    @Test
    fun aPickedPhotoIsSentAndPreviewed() {
        val chat = MediaPicking.openChat()
        val root = chat.window.decorView

        MediaPicking.attach(root, cz.dorvezo.gui.R.string.gallery)
        assertTrue(HomeScreens.screens(chat).single() is MediaActivity)
        val photo = File(HomeScreens.context.cacheDir, "beach.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaPicking.pick(chat, Uri.fromFile(photo))
        assertEquals(1, root.findViewById<RecyclerView>(R.id.message_attachments_list).adapter!!.itemCount)

        MediaPicking.tap(root.findViewById(R.id.send_button))
        val list = root.findViewById<ListView>(R.id.conversation_list)
        val sent = MediaPicking.awaitRow(list) { it.attachmentCount == 1 && it.result == EngineEvents.MESSAGE_SENT }
        val attachment = sent.getAttachmentAt(0)
        assertEquals("image/png", attachment.contentType)
        assertArrayEquals(photo.readBytes(), attachment.content!!.readBytes())
        assertEquals(0, root.findViewById<RecyclerView>(R.id.message_attachments_list).adapter!!.itemCount)

        val row = list.adapter.getView(MediaPicking.position(list, sent), null, list)
        MediaPicking.all(row, ProgressTextView::class.java).single().performClick()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(chat).last() is ShowMediaActivity)
        val pager = MediaPicking.all(chat.window.decorView, ViewPager::class.java).single()
        assertEquals(1, pager.adapter!!.count)
        val image = MediaPicking.all(pager, ImageView::class.java).single()
        // The image loader decodes the photo (40x30) on its own threads.
        repeat(10) { if (image.drawable !is BitmapDrawable) { HomeScreens.idle(1); Thread.sleep(200) } }
        val shown = image.drawable as BitmapDrawable
        assertEquals(40 * shown.bitmap.height, 30 * shown.bitmap.width)
    }
}
