/*
 * Adapts an ActivityResultContract into a function that builds the contract's launch Intent for a
 * Context. The contract input is always null.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

fun interface ChooserOption {
    fun getIntent(context: Context): Intent

    companion object {
        fun from_single(
            contract: ActivityResultContract<Void?, Uri?>,
        ): ChooserOption = ChooserOption { context -> contract.createIntent(context, null) }

        /**
         * Does the same as from_single. Only the contract's result type differs, and the returned
         * option does not keep that type.
         */
        fun from_multiple(
            contract: ActivityResultContract<Void?, List<Uri>>,
        ): ChooserOption = ChooserOption { context -> contract.createIntent(context, null) }
    }
}
