/*
 * Starts the app on the history tab, records one call and removes it again by its event id. It
 * then launches GuiScreenActivity with a route to the history group details for that id and
 * checks, after idling, that no HistoryDetailActivity is among the screens.
 */
package cz.dorvezo.softphone.history

import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Details
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The details of a call group whose calls have all been deleted close instead of crashing. */
@RunWith(RobolectricTestRunner::class)
class HistoryDetailDeletedCallsTest {
    @Test
    fun detailsOfDeletedCallsClose() {
        HomeScreens.open(mapOf("tabOrder" to "history,keypad", "callLogSources" to "eventhistory"))
        val call = CallEvent().apply { direction = 2; addRemoteUser(StreamParty("sip:alice@example.org").toRemoteUser()) }
        EngineEvents.record(call)
        // The removal uses the same eventId the route below names, so the route points at a group
        // whose calls are all gone.
        EngineEvents.remove(listOf(call.eventId))

        val intent = Router.createIntent(HomeScreens.context) { destination(Details.HistoryGroup(listOf(call.eventId))) }.intent
        // setup takes the activity through create, start and resume, so the route is acted on
        // before the check.
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        HomeScreens.idle()

        assertTrue(HomeScreens.screens(activity).none { it is HistoryDetailActivity })
    }
}
