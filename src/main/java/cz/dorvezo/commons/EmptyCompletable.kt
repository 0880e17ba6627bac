/*
 * A Completable whose complete() returns at once without doing anything.
 */
package cz.dorvezo.commons

internal object EmptyCompletable : Completable {

    override suspend fun complete() {
        // NOP
    }
}
