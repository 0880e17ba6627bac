package cz.dorvezo.softphone.call

import android.app.Application
import android.view.Menu
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.ShadowRateCallQuality
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rating: where the provider offers the call rating service, hanging up a call opens the call survey for that
 * call (the RateCallQuality route with the call's SIP Call-ID); three stars and a remark, Done, reach the service
 * and the survey closes.
 */
@RunWith(RobolectricTestRunner::class)
class RateCallQualityJobTest {
    @Test
    fun hangingUpOpensTheSurveyWhichPostsTheRating() {
        val home = CallScreens.openKeypad()
        val account = EngineAccounts.ids().single()
        EngineAccounts.add(EngineAccounts.copy(EngineAccounts.xml(account)!!).apply { replaceChild("callRatingService", "1") })
        val screen = CallScreens.openCallScreen("230", home = home)
        val callId = screen.call.event.getAttribute("callId")!!

        CallScreens.hangUp(screen.activity)
        val app = shadowOf(HomeScreens.context as Application)
        val route = generateSequence { app.nextStartedActivity }.firstOrNull { it.extras?.toString()?.contains("routes.RateCallQuality") == true }
            ?: error("the call survey was not started")
        // The route belongs to the main task, whose screen is the open home: the system hands it the intent.
        val host = home
        android.app.Activity::class.java.getDeclaredMethod("onNewIntent", android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(host, route)
        HomeScreens.idle()
        val survey = HomeScreens.screens(host).filterIsInstance<RateCallQualityActivity>().single()
        host.findViewById<RatingBar>(R.id.call_rating_bar).rating = 3f
        host.findViewById<EditText>(R.id.call_rating_text_msg).setText("echo")
        host.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(Menu.FIRST, 0)
        HomeScreens.idle()

        assertEquals(mapOf("callId" to callId, "stars" to "3", "customMessage" to "echo"), ShadowRateCallQuality.surveys.last())
        assertTrue("the survey stayed open", survey.isFinishing || HomeScreens.screens(host).none { it is RateCallQualityActivity })
    }
}
