package cz.dorvezo.commons

/**
 * Shared stateless singleton whose complete() does nothing and returns immediately.
 */
private object EmptyCompletable : Completable {

    override suspend fun complete() {
        // NOP
    }
}
