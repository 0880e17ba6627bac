/*
 * Wraps the view model's contact import handler as a no-argument action callback.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

internal class ImportContactAction(private val viewModel: QuickDialEditViewModel) : () -> Unit {
    override fun invoke() = viewModel.onImportContact()
}
