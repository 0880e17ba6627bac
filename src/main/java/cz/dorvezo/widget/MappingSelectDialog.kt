package cz.dorvezo.widget

import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A single-choice dialog over [items], showing their names, with [selected] checked. Picking an
 * item reports it to [onSelected] and closes the dialog.
 */
class MappingSelectDialog<K>(
    context: Context,
    private val items: List<StringMappingItem<K>>,
    selected: StringMappingItem<K>?,
    @StringRes title: Int,
    private val onSelected: (StringMappingItem<K>) -> Unit,
) {
    val dialog: Dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(
            items.map { it.name }.toTypedArray<CharSequence>(),
            items.indexOf(selected),
        ) { dialogInterface, which ->
            onSelected(items[which])
            dialogInterface.dismiss()
        }
        .create()
}
