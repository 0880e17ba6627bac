/*
 * Re-emits into the calling collector every account bubble label the use case produces for the
 * given account.
 */
package cz.dorvezo.softphone.app.usecase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<AccountBubbleLabel>.emitAccountBubbleLabel(
    accountId: String,
    useCase: HomeScreenAccountDisplayUseCase,
) {
    emitAll(useCase.observeAccountBubbleLabel(accountId))
}
