/*
 * Abstracts starting an AppCompat action mode for a given callback; callers must handle a null
 * return.
 */
package cz.dorvezo.android.data.screen.ui

import android.annotation.SuppressLint
import androidx.appcompat.view.ActionMode

interface ActionModeProvider {
    /**
     * Starts a support action mode.
     */
    @SuppressLint("RestrictedApi")
    fun startSupportActionMode(callback: ActionMode.Callback): ActionMode?
}
