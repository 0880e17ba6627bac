/*
 * The reverse adapter: it wraps a contract that returns List<Uri> and exposes only the first Uri,
 * or null, while intent creation is passed through.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import kotlin.collections.firstOrNull

/**
 * Media picker delegate that declares result as Uri instead of List<Uri>.
 */
open class SingleResultPickerContractDelegate<I>(
    private val contract: ActivityResultContract<I, List<Uri>>,
) : ActivityResultContract<I, Uri?>() {
    override fun createIntent(context: Context, input: I): Intent =
        contract.createIntent(context, input)

    /**
     * An empty list gives null, and any Uris after the first are dropped, so three picked files
     * give only the first.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        contract.parseResult(resultCode, intent).firstOrNull()

    companion object {
        fun <I : Any> ActivityResultContract<I, List<Uri>>.toSingle(): ActivityResultContract<I, Uri?> =
            SingleResultPickerContractDelegate(this)
    }
}
