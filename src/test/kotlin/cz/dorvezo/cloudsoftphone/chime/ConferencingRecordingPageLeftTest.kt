/*
 * Checks that a recording download still completes after its page is left. The test serves a
 * one-million-byte file and registers a media store provider. It starts the download from the
 * Recordings row, then switches straight to the Meetings page. It waits until FileStorageManager
 * returns a stored file and runs HomeScreens.idle(). Then it checks that the stored bytes equal
 * the served ones, and that the toast names the stored file's absolute path.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.provider.MediaStore
import android.view.View
import cz.dorvezo.build.host.MediaStoreProvider
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Recordings: a download the user started on the Recordings page and left for the Meetings page before it ended
 * is stored all the same, and the toast says where.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingRecordingPageLeftTest {
    @Test
    fun aDownloadEndingAfterThePageIsLeftIsStored() = MeetingsServer().start().use { server ->
        val now = System.currentTimeMillis()
        // Each byte is its index mod 251, so the pattern does not repeat on powers of two. Byte
        // 251 is 0 again and byte 252 is 1, so a lost or repeated chunk changes the content.
        server.files["standup-7001.mp4"] = ByteArray(1_000_000) { (it % 251).toByte() }
        server.recordings += JSONObject().put("meetingId", 7001).put("meetingName", "Team standup")
            .put("fileName", "standup-7001.mp4").put("state", "Available").put("createdAt", now)
            .put("expiresAt", now + 30 * 86_400_000L).put("endedAt", now).put("url", server.fileUrl("standup-7001.mp4"))
        // Registers MediaStoreProvider under MediaStore.AUTHORITY, so the media store requests
        // made in the test reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(HomeScreens.context as android.app.Application)
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chime = ConferencingScreens.open(server.address)
        ConferencingScreens.page(chime, R.id.recordings)
        ConferencingScreens.awaitFirstRow(chime, "Team standup")
        ConferencingScreens.firstRow(chime)!!.findViewById<View>(R.id.join_meeting_view).performClick() // download
        ConferencingScreens.page(chime, R.id.meetings) // left before the download ends (the main looper has not run)
        val stored = { FileStorageManager.getInstance().getFile("standup-7001.mp4", 0, 0) }
        ConferencingScreens.await { stored() != null }
        // The await only waits for the file to appear. Idling afterwards lets the success toast be
        // posted before it is read.
        HomeScreens.idle()
        assertArrayEquals(server.files["standup-7001.mp4"], stored()!!.readBytes())
        // The expected text is the downloaded-recording string formatted with the stored file's
        // absolute path. A toast naming any other place fails.
        assertEquals(HomeScreens.context.getString(R.string.chime_meeting_recording_downloaded, stored()!!.absolutePath),
            ShadowToast.getTextOfLatestToast())
    }
}
