/*
 * Capture contract whose CaptureConfig is fixed at construction. createIntent asks the config for
 * a fresh result Uri, builds the intent and stores it. parseResult then reads the outcome from
 * that stored intent.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

abstract class DefinedMediaCaptureBase(
    private val config: CaptureConfig,
) : ActivityResultContract<Void?, Uri?>() {

    // We need the intent in both createIntent and parseResult.
    private lateinit var captureIntent: Intent

    override fun createIntent(context: Context, input: Void?): Intent =
        config.toIntent(context, config.createResultUri()).also { captureIntent = it }

    /**
     * The incoming intent is ignored. createIntent must have run on this same instance first,
     * because captureIntent is set only there.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        parseCaptureResult(resultCode, captureIntent)
}
