/*
 * Lists one recording whose url names a file the server was never given, then presses the row's
 * download button. The test waits until the latest toast is the download error string.
 * FileStorageManager must then have no file under the recording's name. The row's button must
 * still have a click listener, so the download can be tried again. Storage permissions are granted
 * before the tab opens.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A recording whose file the server no longer has: the download fails with the page's download error, nothing is
 * stored, and the row offers the download again.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingRecordingDownloadFailedTest {
    @Test
    fun aFailedDownloadStoresNothing() = MeetingsServer().start().use { server ->
        val now = System.currentTimeMillis()
        // No server.files entry is added for gone-7001.mp4, so fileUrl points at nothing to fetch.
        // expiresAt is 30 days ahead: 30 × 86,400,000 ms.
        server.recordings += JSONObject().put("meetingId", 7001).put("meetingName", "Team standup")
            .put("fileName", "gone-7001.mp4").put("state", "Available").put("createdAt", now)
            .put("expiresAt", now + 30 * 86_400_000L).put("endedAt", now).put("url", server.fileUrl("gone-7001.mp4"))
        shadowOf(HomeScreens.context as android.app.Application)
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chime = ConferencingScreens.open(server.address)
        ConferencingScreens.page(chime, R.id.recordings)
        val row = { ConferencingScreens.firstRow(chime) }
        val error = HomeScreens.context.getString(R.string.chime_meeting_cant_download_recording)
        ConferencingScreens.awaitFirstRow(chime, "Team standup")
        row()!!.findViewById<View>(R.id.join_meeting_view).performClick()
        // The wait compares the toast text with the specific error. A toast with some other text
        // keeps it waiting.
        ConferencingScreens.await { ShadowToast.getTextOfLatestToast() == error }
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        // A null result means no file named gone-7001.mp4 was stored, not even a partial one.
        assertNull(FileStorageManager.getInstance().getFile("gone-7001.mp4", 0, 0))
        assertTrue(row()!!.findViewById<View>(R.id.join_meeting_view).hasOnClickListeners()) // the download is offered again
    }
}
