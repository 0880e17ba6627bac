/*
 * Runs the cancelable's action, passing it the deferrable scope held by impl.
 */
package cz.dorvezo.commons

private suspend inline fun runCancelableJob(cancelable: Action.Cancelable, impl: CompletableImpl) {
    cancelable.action(impl.deferrableScope)
}
