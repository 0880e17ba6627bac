/*
 * Bundles a chooser title with one option per given contract. The two factories accept either
 * single-result or multi-result picker contracts. Both factories turn each contract into an
 * option.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

data class ChooserConfig(
    val title: String,
    val options: List<ChooserOption>,
) {
    companion object {
        /**
         * Options keep the argument order. Passing no contracts gives an empty option list.
         */
        fun create_single(
            title: String,
            vararg contracts: ActivityResultContract<Void?, Uri?>,
        ): ChooserConfig = ChooserConfig(
            title = title,
            options = contracts.map { ChooserOption.from_single(it) },
        )

        fun create_multiple(
            title: String,
            vararg contracts: ActivityResultContract<Void?, List<Uri>>,
        ): ChooserConfig = ChooserConfig(
            title = title,
            options = contracts.map { ChooserOption.from_multiple(it) },
        )
    }
}
