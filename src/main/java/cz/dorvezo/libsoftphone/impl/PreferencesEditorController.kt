/*
 * Records the preference changes made inside an edit block into a list, then passes the whole list
 * to the injected PreferencesJni in a single send.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.serialize
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.KeyEditor
import cz.dorvezo.libsoftphone.preferences.PreferenceKeyEdit
import cz.dorvezo.libsoftphone.preferences.PreferencesJni

internal class PreferencesEditorController(
    private val _jni: PreferencesJni,
) : AndroidPreferencesController {

    data class PreferenceEditor(
        val changedKeys: ArrayList<PreferenceKeyEdit> = ArrayList()
    ) : KeyEditor {

        override fun <T> setValue(key: Key<T>, value: T) {
            // The value is serialized when it is recorded, and edits are appended in call order,
            // so setting one key twice leaves two entries.
            changedKeys += PreferenceKeyEdit(key.name, key.serialize(value))
        }

        override fun resetValueToDefault(key: Key<*>) {
            // A null serialized value marks this key for reset to its default.
            changedKeys += PreferenceKeyEdit(key.name, null)
        }

        override fun toString(): String = "EditorImpl(changedKeys=$changedKeys)"
    }

    override suspend fun edit(action: KeyEditor.() -> Unit) {
        val editor = PreferenceEditor()
        action(editor)
        // This is sent once, after the block returns; if the block throws, nothing is sent, and an
        // empty block sends an empty list.
        _jni.setKeysValues.send(editor.changedKeys)
    }
}
