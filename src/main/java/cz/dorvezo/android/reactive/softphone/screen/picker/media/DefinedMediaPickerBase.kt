package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

/**
 * Base class for picker contracts that perform picking using photo picker system activity.
 */
abstract class DefinedMediaPickerBase(
    val config: PickerConfig,
) : ActivityResultContract<Void?, List<Uri>>() {

    /**
     * The config is fixed at construction and reused for every launch; MediaPickerBase takes it
     * per launch.
     */
    override fun createIntent(context: Context, input: Void?): Intent =
        config.toIntent(context)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> =
        parsePickerResult(resultCode, intent)
}
