package cz.dorvezo.util

import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultCaller
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract

/**
 * [NavigationResultLauncher] that ensures that only a single call can be active at one time.
 * When a [launch] is called while a previous [launch] was not finished, the second call will be queued
 * (it will be launched only after a result is delivered).
 */
class QueueingNavigationResultLauncher<Data, Result>(
    private val queueingCallbackDispatcher: QueueingCallbackDispatcher<Data, NavigationResult<Result>>,
) {
    /**
     * Queued while an earlier launch awaits its result. onResult calls follow launch order.
     */
    fun launch(data: Data, onResult: (NavigationResult<Result>) -> Unit) {
        queueingCallbackDispatcher.dispatch(data, onResult)
    }

    companion object {
        /**
         * Creates a [QueueingNavigationResultLauncher] from a [NavigationResultCaller].
         */
        fun <Data : Routes, Result, Contract : NavigationResultContract<Data, Result>> NavigationResultCaller.registerForActivityResultQueueing(
            contract: Contract
        ): QueueingNavigationResultLauncher<Data, Result> {
            // The result callback must be registered before the dispatcher that wraps its launcher
            // exists. A result arriving before assignment is ignored.
            var dispatcher: QueueingCallbackDispatcher<Data, NavigationResult<Result>>? = null
            // Results are routed back through the dispatcher so they complete queued calls in
            // launch order.
            val launcher = registerForNavigationResult(contract) { dispatcher?.onResult(it) }

            dispatcher = QueueingCallbackDispatcher { data -> launcher.launch(data) }

            return QueueingNavigationResultLauncher(dispatcher)
        }
    }
}
