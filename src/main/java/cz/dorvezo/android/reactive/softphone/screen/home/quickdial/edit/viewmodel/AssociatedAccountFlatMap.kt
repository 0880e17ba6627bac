/*
 * Turns a quick-dial edit into a flow of its linked account. The account id is looked up through
 * the view model, and the flow that lookup returns is forwarded to the collector.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.QuickDialEdit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class AssociatedAccountFlatMap(private val viewModel: QuickDialEditViewModel) : suspend (
    FlowCollector<AccountEntry?>,
    QuickDialEdit
) -> Unit {
    // Emits null when no associated account can be resolved.
    override suspend fun invoke(collector: FlowCollector<AccountEntry?>, edit: QuickDialEdit) {
        // emitAll collects the looked-up flow to completion, so every value findAccount's flow
        // produces reaches the collector.
        collector.emitAll(edit.associatedAccount?.accountId?.let(viewModel::findAccount) ?: flowOf(null))
    }
}
