package cz.dorvezo.commons

/**
 * Cleanups passed to defer run only when the scope ends, not when registered.
 */
public interface DeferrableScope {

    /**
     * Defers the execution of the given cleanup until the scope is ended.
     */
    public fun defer(cleanup: suspend () -> Unit)
}
