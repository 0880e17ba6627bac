/*
 * Receives suspending tasks through task, each producing a value of type T.
 */
package cz.dorvezo.commons

interface AmbBuilder<T> {
    fun task(block: suspend () -> T)
}
