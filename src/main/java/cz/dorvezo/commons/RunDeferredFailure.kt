/*
 * Passes the held failure to runDeferred and stores the failure it returns back into the
 * reference.
 */
package cz.dorvezo.commons

import kotlin.jvm.internal.Ref

internal suspend inline fun runDeferredFailure(failure: Ref.ObjectRef<Throwable?>, impl: CompletableImpl) {
    failure.element = impl.runDeferred(failure.element)
}
