package cz.dorvezo.libsoftphone.impl

/**
 * Fits anywhere a (Throwable) -> Unit handler is expected; every throwable passed in is dropped.
 */
internal object IgnoreErrorHandler : (Throwable) -> Unit {

    // The error is deliberately ignored.
    override fun invoke(throwable: Throwable) {
    }
}
