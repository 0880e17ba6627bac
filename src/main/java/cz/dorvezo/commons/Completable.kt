package cz.dorvezo.commons

interface Completable {
    /**
     * This is a suspend function, so it must be called from a coroutine.
     */
    suspend fun complete()
}
