/*
 * Snack kinds. Data equality lets a new permission snack replace a queued one for the same id.
 */
package cz.dorvezo.softphone.call.fragment

sealed interface SnackType {
    data object Telecom : SnackType

    data class Permission(val permissionId: String) : SnackType
}
