/*
 * Subscribes to the native runtime-info channel when built and copies each received value into a
 * state flow.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.runtime.RuntimeInfo
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry
import cz.dorvezo.libsoftphone.runtime.RuntimeJni
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Holds the latest runtime info pushed from the native layer.
internal class RuntimeInfoRegistryImpl(
    coroutineScope: CoroutineScope,
    runtimeJni: RuntimeJni,
) : RuntimeInfoRegistry {
    /**
     * Starts with all three fields empty, so readers get a non-null value before the first native
     * report.
     */
    private val runtimeInfoState = MutableStateFlow(RuntimeInfo("", "", ""))

    init {
        runtimeJni.getRuntimeInfo.receiveIn(coroutineScope) { info ->
            runtimeInfoState.value = info
        }
    }

    override val runtimeInfo: StateFlow<RuntimeInfo?> get() = runtimeInfoState
}
