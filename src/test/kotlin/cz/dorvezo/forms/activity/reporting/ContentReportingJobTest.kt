/*
 * Walks a user report through the reporting screens as a user would. A fake mail app is registered
 * for mailto SENDTO intents, the app opens with a support address preset, and a user report with
 * the profile type already set is sent to the navigator. The test then picks the category at list
 * position 5, moves on, types details and presses report. It checks the mail intent the screen
 * starts for result: the SENDTO action, the support address as recipient, and a body of one line
 * per part in a fixed order.
 */
package cz.dorvezo.forms.activity.reporting

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.content.ContentModerationService.ReportRequest
import cz.dorvezo.softphone.content.ContentModerationService.ReportRequest.Companion.asRoute
import cz.dorvezo.softphone.content.ContentModerationService.ReportingContent
import cz.dorvezo.softphone.content.ContentModerationService.UserInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Reporting a user, as a contact's detail screen asks for it (a user report with the profile type preset), opens
 * the ContentReporting route on the category step; a chosen category and typed details are sent as an e-mail to the
 * provisioned support address.
 */
@RunWith(RobolectricTestRunner::class)
class ContentReportingJobTest {
    @Test
    fun userReportGoesThroughCategoryAndDetailsToTheSupportMail() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Without an activity that resolves mailto SENDTO, the screen would have no mail app to
        // start; this resolve info supplies one.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Compose" } })
        // The supportEmail value set here is the recipient the final assertion expects.
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission", "supportEmail" to "support@example.org"))

        val report = ReportRequest.User(UserInfo("Alice", listOf("sip:alice@example.org")),
            ReportRequest.Data(type = ReportingContent.Type.ProfileOrUser))
        activity.appNavigator.navigateTo {
            destination(report.asRoute())
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)

        // The type came with the request, so the first step lists the categories; next waits for a choice.
        val next = activity.findViewById<android.view.View>(R.id.next_button)
        // Next stays disabled until a category is chosen.
        assertFalse(next.isEnabled)
        val list = activity.findViewById<RecyclerView>(R.id.reporting_content_list)
        // Scrolling, measuring and laying out the list make the view holder at position 5 exist,
        // so findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(5)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Position 5 is the row the final assertion expects to be the fraud category.
        val fraud = list.findViewHolderForAdapterPosition(5)!!.itemView
        fraud.performClick()
        HomeScreens.idle(3)
        assertTrue(next.isEnabled)
        next.performClick()
        HomeScreens.idle(3)

        activity.findViewById<EditText>(R.id.submit_text).setText("Calls me every night")
        activity.findViewById<android.view.View>(R.id.report_button).performClick()
        HomeScreens.idle(3)

        // The mail is started for a result, so it is read from nextStartedActivityForResult and
        // not from nextStartedActivity.
        val mail = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("support@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Body lines in order: the preset type, the chosen category, the user's name, the user's
        // SIP address, and the typed details.
        assertEquals(listOf(app.getString(R.string.report_content_category_profile), app.getString(R.string.report_content_fraud),
            "Alice", "sip:alice@example.org", "Calls me every night"), mail.getStringExtra(Intent.EXTRA_TEXT)!!.lines())
    }
}
