/*
 * Wraps the view model's avatar URI creation as a no-argument function that can be handed to the
 * image capture contract.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import android.net.Uri

internal class CreateAvatarUriFunction(private val viewModel: QuickDialEditViewModel) : () -> Uri {
    override fun invoke(): Uri =viewModel.createAvatarUri()
}
