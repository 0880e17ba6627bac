/*
 * Reports one fixed runtime info record made of three constant strings.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RuntimeInfoRepositoryMock : RuntimeInfoRepository {

  /**
   * The getter builds a new MutableStateFlow on each read, so no two reads share a flow.
   */
  override val runtimeInfo: StateFlow<RuntimeInfoRepository.RuntimeInfo> get() {
    return MutableStateFlow(
      RuntimeInfoRepository.RuntimeInfo(
        "2479532",
        "27c35e2",
        "15",
      )
    )
  }
}
