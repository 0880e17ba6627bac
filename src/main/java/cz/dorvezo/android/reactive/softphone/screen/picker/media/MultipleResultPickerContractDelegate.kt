/*
 * Adapts a picker contract whose result is one optional Uri into one whose result is List<Uri>, so
 * single-result pickers can be used where a list is expected; the intent is built by the wrapped
 * contract unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import kotlin.collections.listOfNotNull

/**
 * Platform file picker delegate that declares result as List<Uri> instead of Uri.
 */
open class MultipleResultPickerContractDelegate<I : Any>(
    private val contract: ActivityResultContract<I, Uri?>,
) : ActivityResultContract<I, List<Uri>>() {
    override fun createIntent(context: Context, input: I): Intent {
        return contract.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        // A null result from the wrapped contract becomes an empty list, and a Uri becomes a
        // one-element list.
        return listOfNotNull(contract.parseResult(resultCode, intent))
    }

    companion object {
        fun <I : Any> ActivityResultContract<I, Uri?>.toMultiple(): ActivityResultContract<I, List<Uri>> =
            MultipleResultPickerContractDelegate(this)
    }
}
