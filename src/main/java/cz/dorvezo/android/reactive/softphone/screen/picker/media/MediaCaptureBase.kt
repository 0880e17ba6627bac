/*
 * Capture contract that receives its CaptureConfig as the launch input. Each createIntent call
 * invokes createResultUri and stores the built intent for parseResult.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

abstract class MediaCaptureBase() : ActivityResultContract<CaptureConfig, Uri?>() {

    // We need the intent in both createIntent and parseResult.
    private lateinit var captureIntent: Intent

    override fun createIntent(context: Context, input: CaptureConfig): Intent =
        input.toIntent(context, input.createResultUri()).also { captureIntent = it }

    /**
     * Reads the stored capture intent instead of the returned one. This needs a prior createIntent
     * call on this instance.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        parseCaptureResult(resultCode, captureIntent)
}
