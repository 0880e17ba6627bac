package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

// Whether a rationale should be shown before requesting the permission [id]; null when this can't be determined
internal fun interface RationaleResolver {
    /**
     * Declared as fun interface, so a lambda can implement it.
     */
    fun shouldShowRationale(id: String): Boolean?
}
