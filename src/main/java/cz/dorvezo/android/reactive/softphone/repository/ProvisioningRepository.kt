/*
 * Declares a provisioning contract: provision takes a ProvisioningFiles bundle of four optional
 * strings, progress is reported through the provisioned Flow as InProgress, NotProvisioned with an
 * optional error or Provisioned, and a separate Flow emits the editable Boolean.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.Flow

interface ProvisioningRepository {
    sealed interface ProvisioningState {
        data object InProgress : ProvisioningState

        data class NotProvisioned(val error: Error? = null) : ProvisioningState

        data object Provisioned : ProvisioningState
    }

    val provisioned: Flow<ProvisioningState>

    /**
     * Files passed to [provision]
     */
    data class ProvisioningFiles(
        val normal: String?,
        val external: String?,
        val globalExternal: String?,
        val theme: String?,
    )

    fun provision(info: ProvisioningFiles)

    val editable: Flow<Boolean>
}
