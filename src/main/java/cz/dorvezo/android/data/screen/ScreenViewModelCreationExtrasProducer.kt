/*
 * Returns the supplied producer's extras; with no producer, it returns the default creation extras
 * of whatever screen() gives at call time.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.viewmodel.CreationExtras

internal class ScreenViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val screen: () -> AbstractScreen<*>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: screen().defaultViewModelCreationExtras
    }
}
