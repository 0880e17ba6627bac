package cz.dorvezo.libsoftphone.impl

/**
 * Accepts a throwable and ignores it.
 */
private object ignoreErrorLambda : (Throwable) -> Unit {
    /**
     * Empty body: the throwable is neither logged nor rethrown.
     */
    override fun invoke(throwable: Throwable) {}
}
