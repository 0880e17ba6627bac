/*
 * Applies preference changes by running a KeyEditor block in a suspending call.
 */
package cz.dorvezo.libsoftphone.preferences

interface AndroidPreferencesController {
    suspend fun edit(block: KeyEditor.() -> Unit)
}
