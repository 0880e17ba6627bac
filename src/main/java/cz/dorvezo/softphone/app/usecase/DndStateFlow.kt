/*
 * Emits the DND state at once, then a fresh read on each SDK DND change, disposing the listener on
 * close.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.SendProducerScope
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService

internal suspend fun SendProducerScope<HomeScreenAccountDisplayUseCase.DndState>.dndStateFlow(
    useCase: HomeScreenAccountDisplayUseCase,
    sdkListenersService: SDKListenersService
) {
    send(useCase.getCurrentDndState())
    // Both callback arguments are ignored, because the state is always re-read from the use case.
    val disposable = sdkListenersService.register(Listeners.OnDndActiveChanged { _: String?, _: Boolean ->
        sendAsyncLatest(useCase.getCurrentDndState())
    })
    onClose { disposable.dispose() }
}
