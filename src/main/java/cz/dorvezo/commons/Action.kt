/*
 * Two kinds of suspending action, run either in a DeferrableScope or in a
 * CompletableDeferrableScope.
 */
package cz.dorvezo.commons

internal sealed interface Action {

    class Cancelable(
        val action: suspend DeferrableScope.() -> Unit
    ) : Action

    class Completable(
        val action: suspend CompletableDeferrableScope.() -> Unit
    ) : Action
}
