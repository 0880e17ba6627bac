/*
 * Keeps registered actions in call order, wrapping each lambda as a Cancelable or Completable
 * action.
 */
package cz.dorvezo.commons

internal class CompletableBuilderImpl : CompletableBuilder {

    private val _actions = mutableListOf<Action>()
    /**
     * Returns a copy, so later additions leave earlier results unchanged.
     */
    val actions: List<Action> get() = _actions.toList()

    override fun addCancelable(action: suspend DeferrableScope.() -> Unit) {
        _actions.add(Action.Cancelable(action))
    }

    override fun addCompletable(action: suspend CompletableDeferrableScope.() -> Unit) {
        _actions.add(Action.Completable(action))
    }
}
