package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.webkit.WebView
import android.provider.MediaStore
import cz.dorvezo.build.host.MediaStoreProvider
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Recordings: the conferencing tab's Recordings page lists the user's recordings from the meetings server; the
 * download button fetches the recording's file into the shared storage (through the media store; a toast says where), and the row's play button
 * then opens the recording in the playback screen (route ChimeRecordingPlayback).
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingRecordingsJobTest {
    @Test
    fun aRecordingIsDownloadedAndPlayed() = MeetingsServer().start().use { server ->
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Each byte is its index mod 251. Across 50,000 bytes, any reordering or loss shows in the
        // comparison.
        server.files["standup-7001.mp4"] = ByteArray(50_000) { (it % 251).toByte() }
        server.recordings += JSONObject().put("meetingId", 7001).put("meetingName", "Team standup")
            .put("fileName", "standup-7001.mp4").put("state", "Available").put("createdAt", now - day)
            .put("expiresAt", now + 30 * day).put("endedAt", now - day).put("url", server.fileUrl("standup-7001.mp4"))
        // Registers MediaStoreProvider under MediaStore.AUTHORITY, so the media store calls made
        // in the test reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(HomeScreens.context as android.app.Application)
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // openHome returns the hosting activity rather than the tab. The activity is needed later
        // to list its screens and to find the player view.
        val activity = ConferencingScreens.openHome(server.address)
        val chime = ConferencingScreens.tab(activity)
        ConferencingScreens.page(chime, R.id.recordings)
        val row = { ConferencingScreens.firstRow(chime) }
        ConferencingScreens.awaitFirstRow(chime, "Team standup")
        row()!!.findViewById<android.view.View>(R.id.join_meeting_view).performClick() // download
        // The lookup is re-run on each call. It stays null until a file named standup-7001.mp4 is
        // stored.
        val stored = { FileStorageManager.getInstance().getFile("standup-7001.mp4", 0, 0) }
        ConferencingScreens.await { stored() != null }
        assertArrayEquals(server.files["standup-7001.mp4"], stored()!!.readBytes())
        assertEquals(HomeScreens.context.getString(R.string.chime_meeting_recording_downloaded, stored()!!.absolutePath),
            ShadowToast.getTextOfLatestToast())

        // Idling lets the row catch up with the finished download before the same button is
        // pressed again, this time to play.
        HomeScreens.idle()
        row()!!.findViewById<android.view.View>(R.id.join_meeting_view).performClick() // play
        ConferencingScreens.await { HomeScreens.screens(activity).any { it is RecordingPlaybackActivity } }
        assertTrue(HomeScreens.screens(activity).toString(), HomeScreens.screens(activity).any { it is RecordingPlaybackActivity })
        // The player page is read from the WebView's last loadDataWithBaseURL call.
        val page = shadowOf(activity.findViewById<WebView>(R.id.player_view)).lastLoadDataWithBaseURL.data
        assertTrue(page, "src=\"file://${stored()!!.absolutePath}\"" in page)
    }
}
