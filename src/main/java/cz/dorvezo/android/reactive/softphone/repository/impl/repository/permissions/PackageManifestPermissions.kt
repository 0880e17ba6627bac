/*
 * Checks ids against the package's requested permissions, which are read once from PackageManager
 * on first use and kept for the singleton's lifetime.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Context
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PackageManifestPermissions @Inject constructor(
    @ApplicationContext private val context: Context,
) : ManifestPermissions {

    // Requested permissions from the manifest, looked up once; empty if the lookup fails
    private val declared: Set<String> by lazy {
        runCatching {
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.toSet()
        }.getOrNull().orEmpty()
    }

    /**
     * An empty ids collection returns true. If the lookup failed, any non-empty ids returns false.
     */
    override fun declaresAll(ids: Collection<String>): Boolean = declared.containsAll(ids)
}
