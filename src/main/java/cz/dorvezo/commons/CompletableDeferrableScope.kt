/*
 * A deferrable scope that also reports whether it is still active.
 */
package cz.dorvezo.commons

interface CompletableDeferrableScope : DeferrableScope {
    val isActive: Boolean
}
