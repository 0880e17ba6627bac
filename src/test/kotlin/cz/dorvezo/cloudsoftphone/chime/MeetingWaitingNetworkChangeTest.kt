package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.build.engine.ShadowInstanceNetwork
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.fragment.ModeratorPresenceRequiredFragment
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Waiting for a moderator (as in MeetingJoinCancelJobTest, a case of its own: the app starts once per JVM): while
 * the tab shows the waiting screen, the phone's network changes; the waiting screen stays.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingWaitingNetworkChangeTest {
    @Test
    fun aNetworkChangeKeepsTheWaitingScreen() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7007).put("version", 1).put("name", "Stand-up")
            .put("moderatorRequired", true).put("moderators", JSONArray().put(JSONObject().put("id", "u-99").put("displayName", "Mod Erator")))
        val chime = ConferencingScreens.clickJoin(server)
        val waiting = ConferencingScreens.awaitValue {
            chime.childFragmentManager.fragments.filterIsInstance<ModeratorPresenceRequiredFragment>().firstOrNull()
        }

        // The phone joins a Wi-Fi network while the user waits: the engine reports the change to the app.
        ShadowInstanceNetwork.network = Network.Wifi
        Instance.getObserver()!!.onNetworkChangeDetected(Network.Wifi)
        HomeScreens.idle()

        assertSame(waiting, chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view))
        assertEquals(false, MeetingController.instance.isInMeeting().value)
    }
}
