/*
 * Exposes the build number, commitish and platform version as a state flow that always holds a
 * value.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.StateFlow

interface RuntimeInfoRepository {
    val runtimeInfo: StateFlow<RuntimeInfo>

    data class RuntimeInfo(
        val buildNumber: String,
        val commitish: String,
        val platformVersion: String,
    )
}
