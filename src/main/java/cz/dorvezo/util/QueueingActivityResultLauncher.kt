/*
 * Wraps an ActivityResultLauncher so that each launch carries its own result callback. The
 * companion extension registers a launcher whose result callback forwards to a
 * QueueingCallbackDispatcher. That dispatcher is in turn given a function that launches through
 * the same launcher. Calls to launch go to the dispatcher, and results return to its onResult
 * through LauncherCallback.
 */
package cz.dorvezo.util

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import kotlin.jvm.internal.Ref

@Deprecated("Use QueueingNavigationResultLauncher instead", ReplaceWith("QueueingNavigationResultLauncher<Data, Result>"))
class QueueingActivityResultLauncher<Data, Result>(
    private val queueingCallbackDispatcher: QueueingCallbackDispatcher<Data, Result>
) {
    /**
     * The launcher is never called here; the dispatcher receives both the data and the callback
     * and owns the launch function.
     */
    fun launch(data: Data, onResult: (Result) -> Unit) {
        queueingCallbackDispatcher.dispatch(data, onResult)
    }

    private class DispatchFunction<Data>(
        private val launcher: ActivityResultLauncher<Data>
    ) : (Data) -> Unit {

        override fun invoke(data: Data) {
            launcher.launch(data)
        }
    }

    private class LauncherCallback<Data, Result>(
        private val queueingCallbackDispatcher: Ref.ObjectRef<QueueingCallbackDispatcher<Data, Result>?>
    ) : ActivityResultCallback<Result> {

        /**
         * The holder stays empty until the dispatcher is assigned after registration, so a result
         * arriving before then is dropped by the safe call.
         */
        override fun onActivityResult(result: Result) {
            queueingCallbackDispatcher.element?.onResult(result)
        }
    }

    companion object {

        /**
         * This registers through registerForActivityResult, so it has the same timing rules as
         * registerForActivityResult on the caller.
         */
        fun <Data, Result, Contract : ActivityResultContract<Data, Result>> ActivityResultCaller.registerForActivityResultQueueing(
            contract: Contract
        ): QueueingActivityResultLauncher<Data, Result> {
            // The dispatcher needs the launcher, so the callback gets it through a holder filled in afterwards.
            val queueingCallbackDispatcher = Ref.ObjectRef<QueueingCallbackDispatcher<Data, Result>?>()
            val launcher = registerForActivityResult(contract, LauncherCallback(queueingCallbackDispatcher))
            val function = DispatchFunction(launcher)
            queueingCallbackDispatcher.element = QueueingCallbackDispatcher(function)
            return QueueingActivityResultLauncher(
                queueingCallbackDispatcher.element
                    ?: throw UninitializedPropertyAccessException("queueingCallbackDispatcher")
            )
        }
    }
}
