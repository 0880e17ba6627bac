/*
 * Describes an action mode by its translatable title, its menu items and a dismissal callback.
 */
package cz.dorvezo.android.reactive.softphone.actionmode

import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.libsoftphone.data.TranslationRequest

interface ActionMode {
    val title: TranslationRequest

    val menuItems: List<MenuItem>

    val onDismiss: () -> Unit
}
