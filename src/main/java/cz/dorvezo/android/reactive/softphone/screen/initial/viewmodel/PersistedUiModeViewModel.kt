/*
 * Keeps the chosen UI mode across launches. A private SharedPreferences file holds the mode's enum
 * name, and the init block reads it into UiState once. persistUiMode writes both the file and the
 * state, so collectors of uiState see the new mode immediately.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel

import android.content.Context
import android.content.SharedPreferences
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class PersistedUiModeViewModel @Inject constructor(
    @ApplicationContext private val _context: Context,
) : BaseViewModel(),
    UiStateOwner<PersistedUiModeViewModel.UiState> {

    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        initialValue = UiState(
            persistedUiMode = null,
        )
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    data class UiState(val persistedUiMode: UiModeType?)

    enum class UiModeType {
        // Modes are stored by constant name, so renaming a constant makes earlier saved values
        // unreadable, and the state stays null.
        Facelift,
        Legacy,
    }

    init {
        val persistedUiMode = getSharedPreferences().getString(PERSISTED_UI_MODE, null)

        // Unknown stored values are ignored and the state stays unset
        persistedUiMode?.let { it ->
            runCatching {
                // valueOf throws for a name that matches no constant, such as "legacy" in lower
                // case, and runCatching turns that into null.
                UiModeType.valueOf(it)
            }.getOrNull()?.let { mode ->
                mutableUiState.update {
                    it.copy(persistedUiMode = mode)
                }
            }
        }
    }

    fun persistUiMode(uiMode: UiModeType) {
        with(getSharedPreferences().edit()) {
            putString(PERSISTED_UI_MODE, uiMode.name)
            // apply writes to disk in the background, so the state update below does not wait for
            // the write.
            apply()
        }
        mutableUiState.update {
            it.copy(persistedUiMode = uiMode)
        }
    }

    /**
     * The name is the package name, a colon and the fixed key, so every call opens the same
     * preferences file.
     */
    private fun getSharedPreferences(): SharedPreferences =
        _context.getSharedPreferences(
            _context.packageName + ":$INITIAL_PREFERENCES_KEY",
            Context.MODE_PRIVATE
        )


    companion object {
        private const val INITIAL_PREFERENCES_KEY = "initial_selector_preferences"
        private const val PERSISTED_UI_MODE = "persisted_ui_mode"
    }
}
