package cz.dorvezo.softphone.media

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.camera.CameraFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.message.MediaPicking
import cz.dorvezo.softphone.message.MessageDetailActivity
import cz.dorvezo.softphone.message.ProgressTextView
import cz.dorvezo.softphone.message.ViewAttachmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The conversation's attachment menu opens the media screen. A cancelled pick leaves nothing attached; a
 * document the system picker (asked for documents and audio) hands back is sent, and tapping it in the conversation
 * opens the attachment screen, which hands the stored copy to a viewer app. The camera choice, once camera and
 * microphone are granted, shows the camera screen; Robolectric has no camera, so no photo can be taken.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobTest {
    @Test
    fun aPickedDocumentIsSentAndOpened() {
        val chat = MediaPicking.openChat()
        val root = chat.window.decorView
        val strip = root.findViewById<RecyclerView>(R.id.message_attachments_list)

        MediaPicking.attach(root, R.string.document)
        MediaPicking.pick(chat, null)
        assertTrue(HomeScreens.screens(chat).single() is MessageDetailActivity)
        assertEquals(0, strip.adapter!!.itemCount)

        MediaPicking.attach(root, R.string.document)
        val doc = File(HomeScreens.context.cacheDir, "minutes.txt").apply { writeText("agenda: lunch") }
        val request = MediaPicking.pick(chat, Uri.fromFile(doc))
        assertEquals(setOf("text/*", "audio/*", "application/*"), request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toSet())
        assertEquals(1, strip.adapter!!.itemCount)
        MediaPicking.tap(root.findViewById(R.id.send_button))
        val list = root.findViewById<ListView>(R.id.conversation_list)
        val sent = MediaPicking.awaitRow(list) { it.attachmentCount == 1 }
        assertEquals("text/plain", sent.getAttachmentAt(0).contentType)

        val row = list.adapter.getView(MediaPicking.position(list, sent), null, list)
        MediaPicking.all(row, ProgressTextView::class.java).single().performClick()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(chat).last() is ViewAttachmentActivity)
        val started = generateSequence { shadowOf(HomeScreens.context as Application).nextStartedActivity }.toList()
        val view = started.single { it.action == Intent.ACTION_VIEW }
        assertEquals(FileStorageManager.getInstance().getUri(sent.getAttachmentAt(0).content), view.data)
        assertEquals("agenda: lunch", HomeScreens.context.contentResolver.openInputStream(view.data!!)!!.reader().readText())

        chat.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle()
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        MediaPicking.attach(root, R.string.lbl_camera)
        val media = HomeScreens.screens(chat).last() as MediaActivity
        assertTrue(media.supportFragmentManager.fragments.single() is CameraFragment)
    }
}
