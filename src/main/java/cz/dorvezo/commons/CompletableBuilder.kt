/*
 * Declares the two ways a builder block registers suspend actions.
 */
package cz.dorvezo.commons

interface CompletableBuilder {
    fun addCancelable(action: suspend DeferrableScope.() -> Unit)
    fun addCompletable(action: suspend CompletableDeferrableScope.() -> Unit)
}
