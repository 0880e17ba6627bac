/*
 * Registers one activity in Robolectric's shadow package manager that accepts ACTION_SENDTO in the
 * default category with a mailto URI. It then builds the contract's intent for a content URI
 * recording and checks that the package manager resolves that intent to the registered activity.
 */
package cz.dorvezo.android.reactive.softphone.contracts

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sending a call recording by email: the intent with the recording attached still opens a mail app.
 */
@RunWith(RobolectricTestRunner::class)
class SendEmailContractTest {
    @Test
    fun intentWithAttachmentResolvesToAMailApp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            // The filter matches only SENDTO intents with a mailto URI, so the assertion holds
            // only if the contract builds such an intent, whatever it attaches.
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("mailto")
            })
        }
        val recording = Uri.parse("content://cz.dorvezo.test.files/recordings/call.ogg")

        val intent = SendEmailContract().createIntent(context, SendEmailContract.Config(data = recording))

        // resolveActivity returns null when nothing matches, so the chained calls turn a
        // non-matching intent into a failed comparison against null rather than an exception.
        assertEquals(mailApp.className, context.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    }
}
