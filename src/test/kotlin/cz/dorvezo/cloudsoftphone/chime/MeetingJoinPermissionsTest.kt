/*
 * Drives the Meetings page of a home screen opened against a local meetings server that serves one
 * room and one account, on a phone set up without the microphone permissions. Join is clicked on
 * the first row, and the permission request the activity made is read from its Robolectric shadow.
 * The test answers that request as a user who allows everything would, then polls the server's
 * request log for the join call.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Joining a meeting before the microphone permissions are held: Join asks the system for them (one request), and
 * once the user grants them all in that request the join goes on to the meetings server.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinPermissionsTest {
    @Test
    fun theJoinGoesOnOnceThePermissionsAreGranted() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        server.account = JSONObject().put("id", "u-17").put("displayName", "Alice Wonder").put("version", 1)
        ConferencingScreens.phoneWithMicCameraAndSpeaker(micPermissions = false)
        val activity = ConferencingScreens.openHome(server.address)
        val chime = ConferencingScreens.tab(activity)
        ConferencingScreens.page(chime, R.id.meetings)
        // awaitValue waits until the first row exists before its Join view is clicked.
        ConferencingScreens.awaitValue { ConferencingScreens.firstRow(chime) }.findViewById<View>(R.id.join_meeting_view).performClick()
        HomeScreens.idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toList().containsAll(
            listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)))
        // The application shadow is granted the permissions so that any check made after the
        // callback finds them held; the callback alone only reports the answer.
        shadowOf(HomeScreens.context as Application).grantPermissions(*request.requestedPermissions) // the user allows all
        // The answer reuses the request's code and names, with PERMISSION_GRANTED for each name,
        // e.g. two requested permissions give two GRANTED entries.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The wait ends as soon as any join request arrives; the next line then checks that its
        // meetingId is the served room's 7001, with the request log as the failure message.
        ConferencingScreens.await { server.requests.any { it.startsWith("/join?") } }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/join?meetingId=7001") })
    }
}
