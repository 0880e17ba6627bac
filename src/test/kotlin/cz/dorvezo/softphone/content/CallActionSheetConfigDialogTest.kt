package cz.dorvezo.softphone.content

import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The engine's dial action sheet presented a second time replaces the first: the new sheet counts as presented, and
 * dismissing closes it.
 */
@RunWith(RobolectricTestRunner::class)
class CallActionSheetConfigDialogTest {
    @Test
    fun aSheetPresentedAgainIsPresentedAndDismissable() {
        // The engine shows it on the screen in front (AndroidUtil.getContext()), themed as the app.
        val screen = ContextThemeWrapper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), R.style.AppTheme)
        val call = CallEvent().apply { addRemoteUser(StreamParty().apply { displayName = "Bob" }.toRemoteUser()) }
        val config = CallActionSheetConfig(call, arrayOf(CallActionSheetConfig.Entry("Voice", DialAction.VOICE_CALL)))
        val sheet = CallActionSheetConfigDialog.create()
        sheet.show(screen, config)
        sheet.show(screen, config)
        shadowOf(Looper.getMainLooper()).idle()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second.isShowing)
        assertTrue(sheet.isShowing)

        sheet.dismiss()
        assertFalse(second.isShowing)
    }
}
