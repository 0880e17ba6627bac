package cz.dorvezo.forms.activity

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.forms.ShareSipLog
import cz.dorvezo.android.routing.NavigationTransition
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * A SIP log handed to the save option opens the ShareSipLog route, which asks for a file name and saves the log.
 */
@RunWith(RobolectricTestRunner::class)
class ShareSipLogJobTest {
    @Test
    fun saveOptionOpensTheSaveDialogAndRunsTheSave() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val log = File(app.cacheDir, "sip.log").apply { writeText("REGISTER sip:example.org SIP/2.0\n") }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, launch).setup().get()
        idle()

        activity.appNavigator.navigateTo {
            destination(ShareSipLog(sipLogUri = log.toURI().toString(), actions = setOf(ShareSipLog.Action.SaveSipLog)))
            transition(NavigationTransition.None)
        }
        idle()
        val saving = ShadowDialog.getLatestDialog() as AlertDialog
        val name = editText(saving.window!!.decorView)!!
        // The save option opens straight into saving, with the generated name of the app's logs.
        assertTrue(name.text.toString(), name.text.contains("_" + app.packageName + "_") && name.text.endsWith(".log"))
        saving.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // The save ran and its outcome replaced the saving dialog (on SDK 29+ the file goes to the MediaStore,
        // which Robolectric does not provide, so the outcome here is the save-error dialog).
        val outcome = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(outcome !== saving && outcome.isShowing)
    }

    private fun editText(view: android.view.View): android.widget.EditText? = view as? android.widget.EditText
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
}
