package cz.dorvezo.android.reactive.softphone.contracts

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Stable
import cz.dorvezo.commons.getMimeType

/**
 * Shares a piece of content (such as a call recording) with any app that accepts it, through the
 * system chooser. The result carries nothing; it only tells the caller that the chooser returned.
 */
@Stable
class ShareContentContract : ActivityResultContract<ShareContentContract.Config, Unit>() {
    data class Config(
        val recording: Uri,
    )

    override fun createIntent(context: Context, input: Config): Intent {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = getMimeType(input.recording.toString())
            putExtra(Intent.EXTRA_STREAM, input.recording)
            // The receiving app reads the content through this app's provider.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return Intent.createChooser(intent, null)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
