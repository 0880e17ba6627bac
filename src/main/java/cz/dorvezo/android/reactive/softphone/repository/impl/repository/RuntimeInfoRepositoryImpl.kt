/*
 * Turns the registry's nullable runtime info flow into a StateFlow of non-null RuntimeInfo values.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository.RuntimeInfo
import cz.dorvezo.commons.mapState
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RuntimeInfoRepositoryImpl @Inject constructor(
    private val runtimeInfoRegistry: RuntimeInfoRegistry,
    private val scope: CoroutineScope,
) : RuntimeInfoRepository {

    /**
     * This getter runs on every access, so each read calls mapState again with the injected scope.
     */
    override val runtimeInfo: StateFlow<RuntimeInfo>
        get() = runtimeInfoRegistry.runtimeInfo.mapState(scope) {
            // A null registry value or a null field becomes an empty string, so collectors never
            // see null.
            RuntimeInfo(
                buildNumber = it?.buildNumber.orEmpty(),
                commitish = it?.commitish.orEmpty(),
                platformVersion = it?.platformVersion.orEmpty(),
            )
        }
}
