/*
 * Exposes runtime info as observable state that may be null.
 */
package cz.dorvezo.libsoftphone.runtime

import kotlinx.coroutines.flow.StateFlow

interface RuntimeInfoRegistry {
    val runtimeInfo: StateFlow<RuntimeInfo?>
}
