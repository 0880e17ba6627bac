/*
 * Supplies ViewModel creation extras: the given producer's result when one is passed, otherwise
 * the screen's default extras.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.viewmodel.CreationExtras

internal class ScreenOwnerCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val screen: AbstractScreen<*>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: screen.defaultViewModelCreationExtras
    }
}
