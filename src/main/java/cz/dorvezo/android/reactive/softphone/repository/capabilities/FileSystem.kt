/*
 * Declares file-system checks for reading and writing external storage, with failure reasons for
 * low space in megabytes or denied access.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

interface FileSystem : CapabilityCheck {

    data class InsufficientSpace(val valueMB: Long) : CapabilityCheck.Result.FailureReason
    data class ExternalStorageAccessDenied(val state: String) : CapabilityCheck.Result.FailureReason

    interface WriteExternalStorage : FileSystem
    interface ReadExternalStorage : FileSystem
}
