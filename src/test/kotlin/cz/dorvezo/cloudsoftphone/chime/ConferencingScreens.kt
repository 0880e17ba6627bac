package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeMeetingSetupFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * Test driver for the conferencing tab: the user logs in with Chime conferencing provisioned (a meetings server as
 * conferencingManagementHost), the home screen opens on the conferencing tab, and its bottom pages (Meetings, History,
 * Recordings) list what the meetings server answers.
 */
object ConferencingScreens {
    /**
     * Logs in with Chime conferencing, [host] as the meetings server and [settings] besides, opens the home screen on
     * the conferencing tab and answers the tab.
     */
    fun open(host: String, settings: Map<String, Any?> = emptyMap()): ChimeFragment = tab(openHome(host, settings))

    /** As [open], but answers the screen host (the tab's fragment is held by the legacy home screen, not by it). */
    fun openHome(host: String, settings: Map<String, Any?> = emptyMap()): GuiScreenActivity = HomeScreens.open(
        mapOf("tabOrder" to "conferencing,keypad", "userTabOrder" to "", "conferencingEnabled" to true,
            "conferencingType" to "CHIME", "conferencingManagementHost" to host) + settings,
        Home.showTab(Tab.CONFERENCING.tag),
    )

    /** The conferencing tab the home screen in [activity] shows. */
    fun tab(activity: GuiScreenActivity): ChimeFragment = HomeScreens.tab(activity, ChimeFragment::class.java)

    /** Selects the tab's bottom page [itemId] (R.id.meetings, history, recordings). */
    fun page(chime: ChimeFragment, itemId: Int) {
        chime.requireView().findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = itemId
    }

    /** The list the selected page shows. */
    fun list(chime: ChimeFragment): RecyclerView? = chime.requireView().findViewById(R.id.meetings_list_view)

    /** The list's first row, once it shows one. */
    fun firstRow(chime: ChimeFragment): View? = list(chime)?.takeIf { it.childCount > 0 }?.getChildAt(0)

    /** The names (main texts) of the rows the list shows. */
    fun names(chime: ChimeFragment): List<String> = list(chime)?.let { l ->
        (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.main_text_view)?.text?.toString() }
    }.orEmpty()

    /** The meeting set-up page the tab shows, or null. */
    fun setup(chime: ChimeFragment): ChimeMeetingSetupFragment? =
        chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view) as? ChimeMeetingSetupFragment

    /** On the Meetings page, waits for the first row to show [name], taps its set-up button and answers the set-up page. */
    fun openSetup(chime: ChimeFragment, name: String): ChimeMeetingSetupFragment {
        page(chime, R.id.meetings)
        awaitFirstRow(chime, name)
        firstRow(chime)!!.findViewById<View>(R.id.setup_meeting_view).performClick()
        return awaitValue { setup(chime) }
    }

    /** Waits (up to 10 s) for the list's first row to show [name]. */
    fun awaitFirstRow(chime: ChimeFragment, name: String) =
        await { firstRow(chime)?.findViewById<TextView>(R.id.main_text_view)?.text?.toString() == name }

    /** Runs the main looper until [done] (up to 20 s; the caller's assertions tell if it never came). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); HomeScreens.idle(1) }
    }

    /** Runs the main looper until [what] answers something (up to 10 s, else fails) and answers it. */
    fun <T : Any> awaitValue(what: () -> T?): T {
        var value: T? = null
        await { what().also { value = it } != null }
        return value ?: what() ?: error("not shown in time")
    }

    /**
     * On a phone with a microphone, a camera (none when [camera] is false) and a speaker, logs the user (account u-17,
     * Alice Wonder) in with [server] as the meetings server, opens the conferencing tab's Meetings page and taps Join
     * on its first room. Answers the tab.
     */
    fun clickJoin(server: MeetingsServer, camera: Boolean = true): ChimeFragment {
        server.account = JSONObject().put("id", "u-17").put("displayName", "Alice Wonder").put("version", 1)
        phoneWithMicCameraAndSpeaker(camera)
        val chime = open(server.address)
        page(chime, R.id.meetings)
        val row = awaitValue { firstRow(chime) }
        row.findViewById<View>(R.id.join_meeting_view).performClick()
        return chime
    }

    /** The meeting screen's route the app started, once the join has gone through. */
    fun awaitMeetingRoute(): Intent = awaitValue {
        generateSequence { shadowOf(HomeScreens.context as Application).nextStartedActivity }
            .firstOrNull { it.data?.toString()?.startsWith("task://chime_meeting") == true }
    }

    /**
     * The phone has a microphone (the app holds its permissions unless [micPermissions] is false), a front camera
     * (none when [camera] is false), an earpiece and a speaker.
     */
    fun phoneWithMicCameraAndSpeaker(camera: Boolean = true, micPermissions: Boolean = true) {
        val app = HomeScreens.context as Application
        if (micPermissions) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        if (camera) shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1",
            ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
                shadowOf(it).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(640, 480)).build())
            })
        shadowOf(app.getSystemService(AudioManager::class.java)).setOutputDevices(
            listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
                .map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() })
    }
}
