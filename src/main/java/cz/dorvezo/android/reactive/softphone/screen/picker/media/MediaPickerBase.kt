package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

/**
 * Base class for picker contracts that perform picking using photo picker system activity.
 */
abstract class MediaPickerBase() : ActivityResultContract<PickerConfig, List<Uri>>() {

    /**
     * The config is supplied per launch, unlike DefinedMediaPickerBase, where it is fixed at
     * construction.
     */
    override fun createIntent(context: Context, input: PickerConfig): Intent =
        input.toIntent(context)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> =
        parsePickerResult(resultCode, intent)
}
