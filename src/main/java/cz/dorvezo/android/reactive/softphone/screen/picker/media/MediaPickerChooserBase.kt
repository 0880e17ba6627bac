package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

abstract class MediaPickerChooserBase() : ActivityResultContract<ChooserConfig, List<Uri>>() {
    // We need these in both createIntent and parseResult
    private lateinit var context: Context
    private lateinit var chooserIntent: Intent

    /**
     * Both fields are overwritten on each launch, so parseResult pairs with the latest
     * createIntent on this instance.
     */
    override fun createIntent(context: Context, input: ChooserConfig): Intent {
        this.context = context
        chooserIntent = input.toIntent(context)
        return chooserIntent
    }

    /**
     * After the activity is recreated, the result reaches a new instance that launched nothing;
     * then only the Uris the result itself carries are returned.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        if (!::chooserIntent.isInitialized) return parsePickerResult(resultCode, intent)
        return parseChooserResult(context, resultCode, chooserIntent, intent)
    }
}
