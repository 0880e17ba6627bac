package cz.dorvezo.android.data.screen.ui

import androidx.activity.OnBackPressedCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * [OnBackPressedCallback] that allows to observe changes in the enabled state via [enabledState] flow.
 */
abstract class ObservableOnBackPressedCallback(enabled: Boolean) : OnBackPressedCallback(enabled = enabled) {
    private val _enabledState = MutableStateFlow(value = enabled)
    val enabledState: StateFlow<Boolean> = _enabledState

    /**
     * Use this instead of setting isEnabled directly, or enabledState falls out of sync.
     */
    fun setEnabledState(enabled: Boolean) {
        if (isEnabled == enabled) return

        isEnabled = enabled
        _enabledState.value = enabled
    }
}
