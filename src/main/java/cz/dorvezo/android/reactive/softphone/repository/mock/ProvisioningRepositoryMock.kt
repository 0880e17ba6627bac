/*
 * Keeps the provisioning state in memory. It starts as NotProvisioned, and provision sets it to
 * Provisioned or to NotProvisioned with an error, depending only on which files are present.
 * Editing is always reported as allowed.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

open class ProvisioningRepositoryMock @Inject constructor() : ProvisioningRepository {

  /**
   * A StateFlow gives each new collector the latest state at once.
   */
  private val _provisioned =
    MutableStateFlow<ProvisioningRepository.ProvisioningState>(ProvisioningRepository.ProvisioningState.NotProvisioned())

  private val _editable = flowOf(true)

  override fun provision(info: ProvisioningRepository.ProvisioningFiles) {
    // A theme plus at least one of normal, external or global external passes; a theme with only
    // external set passes, while no theme fails.
    if ((info.normal == null && info.external == null && info.globalExternal == null) || info.theme == null) {
      _provisioned.value =
        ProvisioningRepository.ProvisioningState.NotProvisioned(Error("Invalid provisioning files provided"))
      return
    }

    _provisioned.value = ProvisioningRepository.ProvisioningState.Provisioned
  }

  override val provisioned: Flow<ProvisioningRepository.ProvisioningState>
    get() = _provisioned

  override val editable: Flow<Boolean>
    get() = _editable
}
