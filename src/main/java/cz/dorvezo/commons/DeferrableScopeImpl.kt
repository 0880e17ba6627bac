/*
 * Adapts DeferrableScope to CompletableImpl by forwarding each cleanup unchanged to addDeferred.
 */
package cz.dorvezo.commons

internal class DeferrableScopeImpl(private val impl: CompletableImpl) : DeferrableScope {
    override fun defer(cleanup: suspend () -> Unit) {
        impl.addDeferred(cleanup)
    }
}
