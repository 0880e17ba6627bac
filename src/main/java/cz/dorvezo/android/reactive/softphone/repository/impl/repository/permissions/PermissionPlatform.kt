/*
 * Adds a single-id check that delegates to declaresAll with a one-element list.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

internal fun ManifestPermissions.declares(id: String): Boolean = declaresAll(listOf(id))
