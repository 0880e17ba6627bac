package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

// True iff every requested permission id is declared in this application's AndroidManifest
internal interface ManifestPermissions {
    /**
     * An empty collection returns true in PackageManifestPermissions, since containsAll of nothing
     * holds.
     */
    fun declaresAll(ids: Collection<String>, ): Boolean
}
